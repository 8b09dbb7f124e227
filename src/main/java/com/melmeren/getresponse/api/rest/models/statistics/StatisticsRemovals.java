// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.statistics;

/**
 * Removals per reason (user, bounce, complaint, ...).
 */
public class StatisticsRemovals extends Statistics {

    private static final long serialVersionUID = 1L;

    public static void merge(StatisticsRemovals into, StatisticsRemovals from) {
        add(into, from);
    }
}
