// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.split_tests;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Whether the winner is picked by the system or the
 * user.
 */
public enum ChooseWinning {
    @JsonProperty("automatic")
    AUTOMATIC,
    @JsonProperty("manual")
    MANUAL
}
