// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Kind of a contact activity.
 */
public enum ActivityType {
    @JsonProperty("open")
    OPEN,
    @JsonProperty("click")
    CLICK,
    @JsonProperty("send")
    SEND,
    @JsonProperty("goal")
    GOAL
}
