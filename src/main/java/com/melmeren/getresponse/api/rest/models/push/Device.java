// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.push;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Platform of a registered push token.
 */
public enum Device {
    @JsonProperty("android")
    ANDROID
}
