// Replacement written from the app's callers.
package com.melmeren.getresponse.gcm.test.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONObject;

import java.util.Map;

/**
 * The data part of a test push, in the form the
 * messaging service reads: "loc-key" names the notification kind and "loc-args" holds its
 * arguments as a JSON string.
 */
public class GcmData {

    @JsonProperty("loc-key")
    private final String locKey;

    @JsonProperty("loc-args")
    private final String locArgs;

    public GcmData(String locKey, Map<String, String> locArgs) {
        this.locKey = locKey;
        this.locArgs = new JSONObject(locArgs).toString();
    }
}
