// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

import org.joda.time.LocalDate;

/**
 * Days of the week, Monday first (the send-settings
 * checkboxes rely on this order).
 */
public enum DayOfWeek {
    @JsonProperty("monday")
    MONDAY,
    @JsonProperty("tuesday")
    TUESDAY,
    @JsonProperty("wednesday")
    WEDNESDAY,
    @JsonProperty("thursday")
    THURSDAY,
    @JsonProperty("friday")
    FRIDAY,
    @JsonProperty("saturday")
    SATURDAY,
    @JsonProperty("sunday")
    SUNDAY;

    /**
     * The days not in days, in week order.
     */
    public static Set<DayOfWeek> getRestOfWeekDays(Collection<DayOfWeek> days) {
        Set<DayOfWeek> rest = EnumSet.allOf(DayOfWeek.class);
        rest.removeAll(days);
        return rest;
    }

    /**
     * The day's name in the default locale, e.g. "Monday".
     */
    public String getDayName() {
        return LocalDate.now().withDayOfWeek(ordinal() + 1).dayOfWeek().getAsText();
    }
}
