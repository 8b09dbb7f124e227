// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.contacts;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Comparison of a contact search condition.
 */
public enum Operator {
    @JsonProperty("exists")
    EXISTS,
    @JsonProperty("not_exists")
    NOT_EXISTS,
    @JsonProperty("is_less_than")
    IS_LESS_THAN,
    @JsonProperty("is_greater_than")
    IS_GREATER_THAN,
    @JsonProperty("is_equal_to")
    IS_EQUAL_TO,
    @JsonProperty("is_not_equal_to")
    IS_NOT_EQUAL_TO,
    @JsonProperty("is_less_than_or_equal_to")
    IS_LESS_THAN_OR_EQUAL_TO,
    @JsonProperty("is_greater_than_or_equal_to")
    IS_GREATER_THAN_OR_EQUAL_TO,
    @JsonProperty("date_to")
    DATE_TO,
    @JsonProperty("date_from")
    DATE_FROM,
    @JsonProperty("custom")
    CUSTOM,
    /**
     * Most of these strings come in pairs with a not_ form (is/is_not, contains/not_contains,
     * starts/not_starts, ends/not_ends, assigned/not_assigned, exists/not_exists).
     */
    @JsonProperty("is")
    IS,
    @JsonProperty("is_not")
    IS_NOT,
    @JsonProperty("contains")
    CONTAINS,
    @JsonProperty("not_contains")
    NOT_CONTAINS,
    @JsonProperty("starts")
    STARTS,
    @JsonProperty("not_starts")
    NOT_STARTS,
    @JsonProperty("ends")
    ENDS,
    @JsonProperty("not_ends")
    NOT_ENDS,
    @JsonProperty("assigned")
    ASSIGNED,
    @JsonProperty("not_assigned")
    NOT_ASSIGNED
}
