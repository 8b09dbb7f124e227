// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.kubatatami.judonetworking.controllers.json.annotation.JsonDefaultEnum;

/**
 * Single or double (confirmed) opt-in; other values
 * read as UNKNOWN.
 */
public enum Optin {
    @JsonProperty("single")
    SINGLE,
    @JsonProperty("double")
    DOUBLE,
    @JsonDefaultEnum
    UNKNOWN
}
