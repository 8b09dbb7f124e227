/*
 * Sort keys whose toString returns the JSON name from each constant's JsonProperty annotation.
 */
package com.melmeren.getresponse.api.rest.models.sort;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum SortBy {
    @JsonProperty("name") NAME, @JsonProperty("email") EMAIL, @JsonProperty("createdOn") CREATED_ON, @JsonProperty("size") SIZE;

    @Override
    public String toString() {
        String out;
        try {
            // Reads the annotation from the constant's field, so CREATED_ON yields "createdOn"; a
            // missing field gives "".
            out = this.getClass().getField(this.name())
                    .getAnnotation(JsonProperty.class)
                    .value();
        } catch (NoSuchFieldException nsfe) {
            out = "";
        }
        return out;
    }
}
