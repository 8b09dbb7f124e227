// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.contacts;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Role of a webinar participant.
 */
public enum WebinarContactType {
    @JsonProperty("all")
    ALL,
    @JsonProperty("registrant")
    REGISTRANT,
    @JsonProperty("presenter")
    PRESENTER,
    @JsonProperty("host")
    HOST,
    @JsonProperty("listener")
    LISTENER
}
