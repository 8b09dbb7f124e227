// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.statistics;

import java.io.Serializable;

import org.joda.time.LocalDateTime;

/**
 * One day of the list-size statistics.
 */
public class StatisticsSubscribers implements Serializable {

    private static final long serialVersionUID = 1L;

    private LocalDateTime createdOn;

    private int addedSubscribers;

    public LocalDateTime getCreatedOn() {
        return createdOn;
    }

    public int getAddedSubscribers() {
        return addedSubscribers;
    }
}
