// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.sort;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Like SortBy, toString() returns the JSON name, so
 * ASC prints as "asc" in sort[...] URLs.
 */
public enum SortOrder {
    @JsonProperty("asc") ASC, @JsonProperty("desc") DESC;

    @Override
    public String toString() {
        return name().toLowerCase(java.util.Locale.US);
    }
}
