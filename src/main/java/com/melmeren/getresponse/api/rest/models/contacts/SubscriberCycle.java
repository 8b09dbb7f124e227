// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.contacts;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Whether contacts in or out of the autoresponder cycle are searched.
 */
public enum SubscriberCycle {
    @JsonProperty("receiving_autoresponder")
    RECEIVING_AUTORESPONDER,
    @JsonProperty("not_receiving_autoresponder")
    NOT_RECEIVING_AUTORESPONDER
}
