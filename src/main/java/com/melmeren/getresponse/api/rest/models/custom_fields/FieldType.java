// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.custom_fields;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.kubatatami.judonetworking.controllers.json.annotation.JsonDefaultEnum;

/**
 * Input kind of a custom field; the choice kinds
 * have possible values, other kinds read as UNKNOWN.
 */
public enum FieldType {
    @JsonProperty("single_select")
    SINGLE_SELECT,
    @JsonProperty("multi_select")
    MULTI_SELECT,
    @JsonProperty("radio")
    RADIO,
    @JsonDefaultEnum
    UNKNOWN
}
