/*
 * Turns a reporting-period choice into concrete ranges measured from the device's current clock:
 * plain dates, date-times starting at midnight, and the matching earlier period of the same length
 * for comparisons. CUSTOM is rejected in all three; the first two methods send any other unlisted
 * type to a range that begins at the caller's start and ends now.
 */
package com.melmeren.getresponse.utils;

import com.melmeren.getresponse.api.rest.models.DateOperator;
import com.melmeren.getresponse.api.rest.models.DateTimeOperator;
import com.melmeren.getresponse.models.DateOperatorType;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class DatePeriodUtils {
    /**
     * Whole-day ranges that end yesterday; with today as the 10th, LAST_7_DAYS gives the 3rd to
     * the 9th and LAST_30_DAYS gives 30 days ending on the 9th, while TODAY and YESTERDAY are
     * single days.
     */
    public static DateOperator createDateOperatorForType(DateOperatorType dateOperatorType, LocalDate customStartRange) {
        LocalDate today = LocalDate.now();
        LocalDate yesterday = today.minusDays(1);
        switch (dateOperatorType) {
            case TODAY:
                return new DateOperator(today, today);

            case YESTERDAY:
                return new DateOperator(yesterday, yesterday);

            case LAST_7_DAYS:
                return new DateOperator(today.minusDays(7), yesterday);

            case LAST_30_DAYS:
                return new DateOperator(today.minusDays(30), yesterday);

            case CUSTOM:
                throw new IllegalArgumentException("Custom range must specify date ranges");
            // Any other type runs from customStartRange up to and including today.
            default:
                return new DateOperator(customStartRange, today);

        }
    }

    /**
     * Ranges start at midnight; TODAY ends at the current time, the others end at today's
     * midnight, so at 15:00 on the 10th LAST_7_DAYS spans the 3rd 00:00 to the 10th 00:00.
     */
    public static DateTimeOperator createOperatorForType(DateOperatorType dateOperatorType, LocalDateTime customStartRange) {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime todayStartOfDay = now.withMillisOfDay(0);
        switch (dateOperatorType) {
            case TODAY:
                return new DateTimeOperator(todayStartOfDay, now);

            case YESTERDAY:
                return new DateTimeOperator(todayStartOfDay.minusDays(1), todayStartOfDay);

            case LAST_7_DAYS:
                return new DateTimeOperator(todayStartOfDay.minusDays(7), todayStartOfDay);

            case LAST_30_DAYS:
                return new DateTimeOperator(todayStartOfDay.minusDays(30), todayStartOfDay);

            case CUSTOM:
                throw new IllegalArgumentException("Custom range must specify date ranges");
            default:
                // The caller's start is truncated to midnight, while the end keeps the current
                // time.
                return new DateTimeOperator(customStartRange.withMillisOfDay(0), now);

        }
    }

    /**
     * Gives the span just before the one from createOperatorForType, with the same length; at
     * 15:00 on the 10th, TODAY maps to the 9th 00:00 to 15:00 so a partial day is compared with
     * the same partial day, and LAST_30_DAYS maps to 60 to 30 days before today's midnight.
     */
    public static DateTimeOperator createPreviousPeriodOperatorForType(DateOperatorType dateOperatorType) {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime todayStartOfDay = now.withMillisOfDay(0);
        switch (dateOperatorType) {
            case TODAY:
                return new DateTimeOperator(todayStartOfDay.minusDays(1), now.minusDays(1));

            case YESTERDAY:
                return new DateTimeOperator(todayStartOfDay.minusDays(2), todayStartOfDay.minusDays(1));

            case LAST_7_DAYS:
                return new DateTimeOperator(todayStartOfDay.minusDays(14), todayStartOfDay.minusDays(7));

            case LAST_30_DAYS:
                return new DateTimeOperator(todayStartOfDay.minusDays(60), todayStartOfDay.minusDays(30));
            // CUSTOM and every other unlisted type throw here.
            default:
                throw new IllegalArgumentException("There is no previous period");
        }
    }
}
