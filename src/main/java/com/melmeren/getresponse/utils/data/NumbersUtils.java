package com.melmeren.getresponse.utils.data;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melmeren.getresponse.R;

import java.text.NumberFormat;

/**
 * Number formatting for counts, percentages and plot legends, in the device's locale.
 */
public class NumbersUtils {

    private NumbersUtils() {
    }

    /**
     * Whole number with grouping, e.g. 12345 as "12,345".
     */
    public static String formatNumber(int number) {
        return NumberFormat.getIntegerInstance().format(number);
    }

    /**
     * Like formatNumber, with a "+" before positive numbers.
     */
    public static String formatNumberWithPlus(int number) {
        return (number > 0 ? "+" : "") + formatNumber(number);
    }

    public static String formatNumberWithoutDecimals(float number) {
        return formatNumberWithDecimals(number, 0);
    }

    /**
     * Rounded to exactly the given number of decimals, without grouping, e.g. 33.333 with 2 as
     * "33.33".
     */
    public static String formatNumberWithDecimals(float number, int decimals) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setGroupingUsed(false);
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
        return format.format(number);
    }

    /**
     * Short form for legends and labels: up to one decimal, thousands as "k" and millions as "M",
     * e.g. 2.5, 1200 as "1.2k", 3000000 as "3M".
     */
    public static String numberFormatter(double number) {
        double abs = Math.abs(number);
        String suffix = "";
        if (abs >= 1000000) {
            number /= 1000000;
            suffix = "M";
        } else if (abs >= 1000) {
            number /= 1000;
            suffix = "k";
        }
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(1);
        return format.format(number) + suffix;
    }

    /**
     * Rounds a maximum up to a round scale value: its first digit is raised by one unless the rest
     * is zero, e.g. 7 stays 7, 37 gives 40, 120 gives 200. Zero or less gives 0.
     */
    public static int roundMax(int value) {
        if (value <= 0) {
            return 0;
        }
        int magnitude = 1;
        while (value / magnitude >= 10) {
            magnitude *= 10;
        }
        return (value + magnitude - 1) / magnitude * magnitude;
    }

    /**
     * Shows a change with its sign: "+5" in green, "-3" in red, "0" in gray; null shows "-".
     */
    public static void getPlusMinusFromInt(Integer value, TextView target, Context context) {
        if (value == null) {
            target.setText("-");
            return;
        }
        int color = value > 0 ? R.color.green : value < 0 ? R.color.red : R.color.gray;
        target.setText(formatNumberWithPlus(value));
        target.setTextColor(ContextCompat.getColor(context, color));
    }
}
