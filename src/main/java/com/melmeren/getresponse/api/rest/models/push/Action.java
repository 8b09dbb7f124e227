// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.push;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Grant or withdraw a push permission.
 */
public enum Action {
    @JsonProperty("add")
    ADD,
    @JsonProperty("delete")
    DELETE
}
