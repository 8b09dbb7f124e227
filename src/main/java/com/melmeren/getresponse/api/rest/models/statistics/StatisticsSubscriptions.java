// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.statistics;

/**
 * Subscriptions per subscription method (landing_page, email, import, ...).
 */
public class StatisticsSubscriptions extends Statistics {

    private static final long serialVersionUID = 1L;

    public static void merge(StatisticsSubscriptions into, StatisticsSubscriptions from) {
        add(into, from);
    }
}
