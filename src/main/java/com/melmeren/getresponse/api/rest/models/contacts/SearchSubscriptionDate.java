// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.contacts;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Subscription period of a search section; CUSTOM uses the section's customDate.
 */
public enum SearchSubscriptionDate {
    @JsonProperty("all_time")
    ALL_TIME,
    @JsonProperty("custom")
    CUSTOM
}
