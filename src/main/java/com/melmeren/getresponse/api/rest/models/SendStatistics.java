// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models;

import com.melmeren.getresponse.utils.api.StatisticsUtils;

import java.io.Serializable;

import org.joda.time.LocalDateTime;

/**
 * Sending statistics of a message, either totals or
 * one time slot (timeInterval). Open and click rates are relative to delivered.
 */
public class SendStatistics implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * merge never changes it, so a merged row keeps the time slot of its first operand.
     */
    private LocalDateTime timeInterval;
    /**
     * The counts are primitives, so a count missing from the JSON reads 0, and merge and the
     * percent getters need no null checks.
     */
    private int sent;
    private int delivered;
    private int totalOpened;
    private int uniqueOpened;
    private int totalClicked;
    private int uniqueClicked;
    private int goals;
    private int uniqueGoals;
    private int bounced;
    private int complaints;
    private int unsubscribed;

    /**
     * Adds every count of from to into; into keeps its timeInterval.
     */
    public static void merge(SendStatistics into, SendStatistics from) {
        // Plain int sums, and from is only read. For into.sent 100 and from.sent 20, into.sent
        // becomes 120; passing the same object as both arguments doubles every count.
        into.sent += from.sent;
        into.delivered += from.delivered;
        into.totalOpened += from.totalOpened;
        into.uniqueOpened += from.uniqueOpened;
        into.totalClicked += from.totalClicked;
        into.uniqueClicked += from.uniqueClicked;
        into.goals += from.goals;
        into.uniqueGoals += from.uniqueGoals;
        into.bounced += from.bounced;
        into.complaints += from.complaints;
        into.unsubscribed += from.unsubscribed;
    }

    public LocalDateTime getTimeInterval() {
        return timeInterval;
    }

    public int getSent() {
        return sent;
    }

    public int getDelivered() {
        return delivered;
    }

    public int getTotalOpened() {
        return totalOpened;
    }

    public int getUniqueOpened() {
        return uniqueOpened;
    }

    public int getTotalClicked() {
        return totalClicked;
    }

    public int getUniqueClicked() {
        return uniqueClicked;
    }

    public int getGoals() {
        return goals;
    }

    public int getUniqueGoals() {
        return uniqueGoals;
    }

    public int getBounced() {
        return bounced;
    }

    public int getComplaints() {
        return complaints;
    }

    public int getUnsubscribed() {
        return unsubscribed;
    }

    /**
     * Unique opens as a percent of delivered, e.g. "33.33".
     */
    public String getUniqueOpenedPercent() {
        // Passes the raw counts, so the rounding and the text of the result come from
        // StatisticsUtils.getPercent.
        return StatisticsUtils.getPercent(uniqueOpened, delivered);
    }

    public String getUniqueClickedPercent() {
        // Click rate over delivered, like the open rate: 5 unique clicks of 20 delivered is 25
        // percent before formatting.
        return StatisticsUtils.getPercent(uniqueClicked, delivered);
    }

    public boolean hasBeenOpened() {
        // Decided by unique opens only; totalOpened is not checked.
        return uniqueOpened > 0;
    }
}
