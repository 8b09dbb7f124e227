// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.workflows;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Workflow state.
 */
public enum Status {
    @JsonProperty("active")
    ACTIVE,
    @JsonProperty("inactive")
    INACTIVE,
    @JsonProperty("incomplete")
    INCOMPLETE
}
