package com.melmeren.getresponse.utils.api;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders names by their count in the given map, largest first; equal counts by name, so no two
 * names compare equal (a TreeMap keeps them all).
 */
public class SubscriptionStatsComparator implements Comparator<String> {

    private final Map<String, Integer> counts;

    public SubscriptionStatsComparator(Map<String, Integer> counts) {
        this.counts = counts;
    }

    @Override
    public int compare(String a, String b) {
        int result = Integer.compare(count(b), count(a));
        return result != 0 ? result : a.compareTo(b);
    }

    private int count(String name) {
        Integer count = counts.get(name);
        return count == null ? 0 : count;
    }
}
