/*
 * Turns numbers into display strings in the default locale: integers, with grouping for the long,
 * double and string forms, and percentages whose maximum fraction digits the caller picks.
 */
package com.melmeren.getresponse.views;

import java.math.BigDecimal;
import java.text.NumberFormat;

import org.androidannotations.annotations.EBean;

@EBean
public class NumberFormatter {
    /**
     * One percent format shared by every percent call; getPercentWithFractionDigits rewrites its
     * maximum fraction digits before each use, so a setting lasts only until the next call.
     */
    private final NumberFormat percentInstance = NumberFormat.getPercentInstance();

    public String integer(int number) {
        // Plain digits with no locale grouping, unlike the other integer overloads.
        return String.valueOf(number);
    }

    public String integer(long number) {
        NumberFormat numberFormatter = NumberFormat.getIntegerInstance();
        return numberFormatter.format(number);
    }

    public String integer(double number) {
        NumberFormat numberFormatter = NumberFormat.getIntegerInstance();
        // The integer format drops fractions with half-even rounding, so 2.5 gives 2 and 3.5 gives
        // 4.
        return numberFormatter.format(number);
    }

    public String integer(String number) {
        NumberFormat numberFormatter = NumberFormat.getIntegerInstance();
        // The string must parse as a decimal number, or BigDecimal throws NumberFormatException.
        return numberFormatter.format(new BigDecimal(number));
    }

    public String percent(int number) {
        // The int is a ratio, not a percentage: 1 formats as 100% and 0 as 0%.
        return getPercentWithFractionDigits(0).format(number);
    }

    private NumberFormat getPercentWithFractionDigits(int digits) {
        percentInstance.setMaximumFractionDigits(digits);
        return percentInstance;
    }

    public String percent(long number, int digits) {
        return getPercentWithFractionDigits(digits).format(number);
    }

    public String percent(double number, int digits) {
        // For example 0.1234 with 1 digit gives 12.3% in a locale that uses a dot.
        return getPercentWithFractionDigits(digits).format(number);
    }

}
