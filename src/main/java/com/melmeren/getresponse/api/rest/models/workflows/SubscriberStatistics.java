// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.workflows;

import java.io.Serializable;

/**
 * Contacts that completed or are in a workflow.
 * Equal when both counts are equal (Workflow.contentEquals compares it).
 */
public class SubscriberStatistics implements Serializable {

    private static final long serialVersionUID = 1L;

    private int completedCount;

    private int inProgressCount;

    public int getCompletedCount() {
        return completedCount;
    }

    public int getInProgressCount() {
        return inProgressCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SubscriberStatistics that = (SubscriberStatistics) o;
        return completedCount == that.completedCount && inProgressCount == that.inProgressCount;
    }

    @Override
    public int hashCode() {
        return 31 * completedCount + inProgressCount;
    }
}
