// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.split_tests;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * What the variants of a split test differ in.
 */
public enum Type {
    @JsonProperty("content")
    CONTENT,
    @JsonProperty("subject")
    SUBJECT,
    @JsonProperty("from_field")
    FROM_FIELD,
    @JsonProperty("day")
    DAY,
    @JsonProperty("hour")
    HOUR
}
