// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.split_tests;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The rate that picks a split test's winner.
 */
public enum WinningCriteria {
    @JsonProperty("open")
    OPEN,
    @JsonProperty("click")
    CLICK
}
