// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.push;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Kinds of push notification a device may receive.
 */
public enum PermissionType {
    @JsonProperty("send_message_stats")
    SEND_MESSAGE_STATS,
    @JsonProperty("marketing")
    MARKETING
}
