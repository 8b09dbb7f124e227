// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.contacts;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * How a contact search condition compares its value.
 */
public enum OperatorType {
    @JsonProperty("numeric_operator")
    NUMERIC_OPERATOR,
    @JsonProperty("string_operator")
    STRING_OPERATOR,
    @JsonProperty("date_operator")
    DATE_OPERATOR
}
