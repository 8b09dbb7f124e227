// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.contacts;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * How search conditions or sections are combined.
 */
public enum LogicOperator {
    @JsonProperty("and")
    AND,
    @JsonProperty("or")
    OR
}
