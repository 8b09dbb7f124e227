// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.autofunnel;

/**
 * Statistics periods of an autofunnel; param is the
 * query[timeFrame] value.
 */
public enum AutofunnelStatsPeriod {
    TODAY("today"),
    YESTERDAY("yesterday"),
    THIS_WEEK("this_week"),
    LAST_WEEK("last_week"),
    THIS_MONTH("this_month"),
    LAST_MONTH("last_month"),
    LAST_7_DAYS("last_7_days"),
    LAST_30_DAYS("last_30_days"),
    LAST_2_MONTHS("last_2_months"),
    YEARLY("yearly"),
    LAST_YEAR("last_year"),
    ALL_TIME("all_time");

    private final String param;

    AutofunnelStatsPeriod(String param) {
        this.param = param;
    }

    public String getParam() {
        return param;
    }
}
