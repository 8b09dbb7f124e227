// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.actions;

import com.github.kubatatami.judonetworking.annotations.ApiKeyRequired;

/**
 * The app calls no multimedia endpoint.
 */
@ApiKeyRequired
public interface MultimediaRestApi {
}
