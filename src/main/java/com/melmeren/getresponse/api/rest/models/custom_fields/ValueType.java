// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.custom_fields;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.kubatatami.judonetworking.controllers.json.annotation.JsonDefaultEnum;

/**
 * Value format of a custom field; other formats
 * read as UNKNOWN (treated as text).
 */
public enum ValueType {
    @JsonProperty("string")
    STRING,
    @JsonProperty("number")
    NUMBER,
    @JsonProperty("date")
    DATE,
    @JsonProperty("datetime")
    DATETIME,
    @JsonProperty("phone")
    PHONE,
    @JsonProperty("url")
    URL,
    @JsonDefaultEnum
    UNKNOWN
}
