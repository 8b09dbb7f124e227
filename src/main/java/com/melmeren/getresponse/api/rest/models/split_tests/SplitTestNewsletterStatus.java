// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.split_tests;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.kubatatami.judonetworking.controllers.json.annotation.JsonDefaultEnum;

/**
 * State of one variant; CHOSEN marks the winner,
 * other values read as UNKNOWN.
 */
public enum SplitTestNewsletterStatus {
    @JsonProperty("chosen")
    CHOSEN,
    @JsonDefaultEnum
    UNKNOWN
}
