package com.melmeren.getresponse.api.rest.models.statistics;

import java.io.Serializable;

/**
 * Statistics summary: totals of recipients, newsletters and triggers for your account.
 */
public class StatisticsSummary implements Serializable {

    /**
     * Changing this breaks reading back instances serialized with the old value.
     */
    private static final long serialVersionUID = -4648200079107634957L;

    /**
     * All recipients for your account.
     */
    private Integer totalSubscribers;

    /**
     * All newsletters for your account.
     */
    private Integer totalNewsletters;

    /**
     * All triggers for your account.
     */
    private Integer totalTriggers;

    /**
     * These are boxed values. They stay null until set, so unboxing without a null check throws.
     */
    public Integer getTotalSubscribers() {
        return totalSubscribers;
    }

    public void setTotalSubscribers(Integer totalSubscribers) {
        this.totalSubscribers = totalSubscribers;
    }

    public Integer getTotalNewsletters() {
        return totalNewsletters;
    }

    public void setTotalNewsletters(Integer totalNewsletters) {
        this.totalNewsletters = totalNewsletters;
    }

    public Integer getTotalTriggers() {
        return totalTriggers;
    }

    public void setTotalTriggers(Integer totalTriggers) {
        this.totalTriggers = totalTriggers;
    }

}
