// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.webinars;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.kubatatami.judonetworking.controllers.json.annotation.JsonDefaultEnum;

/**
 * Webinar state; other values read as UNKNOWN.
 */
public enum WebinarStatus {
    @JsonProperty("upcoming")
    UPCOMING,
    @JsonProperty("finished")
    FINISHED,
    @JsonDefaultEnum
    UNKNOWN
}
