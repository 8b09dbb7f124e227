/*
 * Plain holder with no logic, filled through setters and read through getters. The maps are
 * neither copied nor checked, so caller and holder share the same instances. Any field not yet set
 * reads as null.
 */
package com.melmeren.getresponse.models.contacts;

import com.melmeren.getresponse.api.rest.models.statistics.StatisticsRemovals;
import com.melmeren.getresponse.api.rest.models.statistics.StatisticsSubscriptions;

import org.joda.time.LocalDateTime;

import java.util.Map;

/**
 * Results of one statistics batch: subscriptions and removals per campaign for the chosen period,
 * and the totals of the previous period (null when no previous period applies).
 */
public class StatisticsSubscriptionsContainer {

    /**
     * Keyed by campaign, then by LocalDateTime; the getter hands out this same map, so changes
     * through it are visible here.
     */
    private Map<String, Map<LocalDateTime, StatisticsSubscriptions>> subscriptionsStatistics;
    /**
     * Same two-level shape as subscriptionsStatistics, so removals and subscriptions for one
     * campaign and date are looked up with the same keys.
     */
    private Map<String, Map<LocalDateTime, StatisticsRemovals>> removalsStatistics;
    /**
     * Same shape as the current-period maps, so a current value and its previous-period value are
     * found under the same campaign key.
     */
    private Map<String, Map<LocalDateTime, StatisticsSubscriptions>> prevSubscriptionsStatistics;
    private Map<String, Map<LocalDateTime, StatisticsRemovals>> prevRemovalsStatistics;

    public Map<String, Map<LocalDateTime, StatisticsSubscriptions>> getSubscriptionsStatistics() {
        return subscriptionsStatistics;
    }

    /**
     * Stores the reference as given; passing null clears it.
     */
    public void setSubscriptionsStatistics(Map<String, Map<LocalDateTime, StatisticsSubscriptions>> subscriptionsStatistics) {
        this.subscriptionsStatistics = subscriptionsStatistics;
    }

    public Map<String, Map<LocalDateTime, StatisticsRemovals>> getRemovalsStatistics() {
        return removalsStatistics;
    }

    public void setRemovalsStatistics(Map<String, Map<LocalDateTime, StatisticsRemovals>> removalsStatistics) {
        this.removalsStatistics = removalsStatistics;
    }

    public Map<String, Map<LocalDateTime, StatisticsSubscriptions>> getPrevSubscriptionsStatistics() {
        return prevSubscriptionsStatistics;
    }

    public void setPrevSubscriptionsStatistics(Map<String, Map<LocalDateTime, StatisticsSubscriptions>> prevSubscriptionsStatistics) {
        this.prevSubscriptionsStatistics = prevSubscriptionsStatistics;
    }

    public Map<String, Map<LocalDateTime, StatisticsRemovals>> getPrevRemovalsStatistics() {
        return prevRemovalsStatistics;
    }

    public void setPrevRemovalsStatistics(Map<String, Map<LocalDateTime, StatisticsRemovals>> prevRemovalsStatistics) {
        this.prevRemovalsStatistics = prevRemovalsStatistics;
    }
}
