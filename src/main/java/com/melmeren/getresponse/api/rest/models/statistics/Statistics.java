// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.statistics;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One slot of campaign subscription or removal
 * statistics, a summary plus one count per method or reason (JSON name to count, e.g.
 * "landing_page": 3).
 */
public abstract class Statistics implements Serializable {

    private static final long serialVersionUID = 1L;

    private int summary;

    private final Map<String, Integer> counts = new LinkedHashMap<>();

    public int getSummary() {
        return summary;
    }

    /**
     * Counts per method name, in the order first seen.
     */
    public Map<String, Integer> getMapWithNames() {
        return counts;
    }

    @JsonAnySetter
    void setCount(String name, Integer count) {
        counts.put(name, count == null ? 0 : count);
    }

    /**
     * Adds the summary and every count of from to into.
     */
    protected static void add(Statistics into, Statistics from) {
        into.summary += from.summary;
        for (Map.Entry<String, Integer> entry : from.counts.entrySet()) {
            Integer current = into.counts.get(entry.getKey());
            into.counts.put(entry.getKey(), (current == null ? 0 : current) + entry.getValue());
        }
    }
}
