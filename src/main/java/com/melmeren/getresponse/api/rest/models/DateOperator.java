// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.joda.time.LocalDate;

/**
 * A date range like DateTimeOperator, with dates.
 * Either bound may be null (open range).
 */
public class DateOperator implements Serializable {

    private static final long serialVersionUID = 1L;

    public final LocalDate from;

    public final LocalDate to;

    /**
     * Jackson builds the range through this constructor from the "from" and "to" JSON properties,
     * so the final fields need no setters; either property may be missing and stays null.
     */
    @JsonCreator
    public DateOperator(@JsonProperty("from") LocalDate from, @JsonProperty("to") LocalDate to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DateOperator that = (DateOperator) o;
        // Each bound is compared null-safely, so an open start only equals another open start, and
        // the same holds for the end.
        return (from != null ? from.equals(that.from) : that.from == null)
                && (to != null ? to.equals(that.to) : that.to == null);
    }

    @Override
    public int hashCode() {
        // Folds the two bound hashes as 31 * from + to, with 0 for an open bound, in line with
        // equals; a range open on both sides hashes to 0.
        return 31 * (from != null ? from.hashCode() : 0) + (to != null ? to.hashCode() : 0);
    }
}
