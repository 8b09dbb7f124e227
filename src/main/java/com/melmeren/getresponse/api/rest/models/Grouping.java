// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Statistics grouping. toString gives the wire value
 * used in query[groupBy].
 */
public enum Grouping {
    @JsonProperty("hour")
    HOURLY("hour"),
    @JsonProperty("day")
    DAILY("day"),
    @JsonProperty("month")
    MONTHLY("month"),
    @JsonProperty("total")
    TOTAL("total");

    private final String value;

    Grouping(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
