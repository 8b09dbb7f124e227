// Replacement written from the app's callers.
package com.melmeren.getresponse.gcm.test.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of a legacy FCM send, {"to": token, "data": {...}}.
 */
public class GcmMessage {

    @JsonProperty("to")
    private final String to;

    @JsonProperty("data")
    private final GcmData data;

    public GcmMessage(String to, GcmData data) {
        this.to = to;
        this.data = data;
    }
}
