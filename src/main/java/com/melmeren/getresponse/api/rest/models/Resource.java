/*
 * Shared view of an item with an id, a name and an image address.
 */
package com.melmeren.getresponse.api.rest.models;

public interface Resource {

    String getId();

    String getName();

    String getImageUrl(String apiUrl, Boolean small);
}
