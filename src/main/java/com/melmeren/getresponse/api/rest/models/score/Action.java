// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.score;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.kubatatami.judonetworking.controllers.json.annotation.JsonDefaultEnum;

/**
 * A score event either changes the score by its
 * delta or unsets it; any action other than "unset" reads as CHANGE.
 */
public enum Action {
    @JsonDefaultEnum
    @JsonProperty("change")
    CHANGE,
    @JsonProperty("unset")
    UNSET
}
