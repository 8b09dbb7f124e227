/*
 * Models a workflow with an id, name, status, start and stop times and subscriber statistics, and
 * offers two kinds of sameness. equals and hashCode look only at workflowId, so a changed copy of
 * a workflow still counts as the same one. contentEquals compares every field and so detects any
 * change in them.
 */
package com.melmeren.getresponse.api.rest.models;

import com.melmeren.getresponse.api.rest.models.workflows.SubscriberStatistics;

import java.io.Serializable;

import org.joda.time.LocalDateTime;

public class Workflow implements Serializable, ContentComparable {

    private static final long serialVersionUID = -1136967913208540716L;
    private String workflowId;
    private String name;
    /**
     * Fully qualified because the plain name Status in this package refers to a different type,
     * the one SplitTest uses.
     */
    private com.melmeren.getresponse.api.rest.models.workflows.Status status;
    private LocalDateTime dateStart;
    private LocalDateTime dateStop;
    private SubscriberStatistics subscriberStatistics;

    public String getId() {
        return workflowId;
    }

    public String getName() {
        return name;
    }

    public com.melmeren.getresponse.api.rest.models.workflows.Status getStatus() {
        return status;
    }

    public LocalDateTime getDateStart() {
        return dateStart;
    }

    public LocalDateTime getDateStop() {
        return dateStop;
    }

    public SubscriberStatistics getSubscriberStatistics() {
        return subscriberStatistics;
    }

    /**
     * Calls equals on the constant, so a null status gives false instead of throwing.
     */
    public boolean isActive() {
        return com.melmeren.getresponse.api.rest.models.workflows.Status.ACTIVE.equals(status);
    }

    @Override
    public boolean contentEquals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Workflow workflow = (Workflow) o;

        if (workflowId != null ? !workflowId.equals(workflow.workflowId) : workflow.workflowId != null)
            return false;
        if (name != null ? !name.equals(workflow.name) : workflow.name != null) return false;
        if (status != workflow.status) return false;
        if (dateStart != null ? !dateStart.equals(workflow.dateStart) : workflow.dateStart != null)
            return false;
        if (dateStop != null ? !dateStop.equals(workflow.dateStop) : workflow.dateStop != null)
            return false;
        return subscriberStatistics != null ? subscriberStatistics.equals(workflow.subscriberStatistics) : workflow.subscriberStatistics == null;

    }

    /**
     * Identity by id only and null-safe: two workflows with null ids are equal, and hashCode
     * agrees by returning 0 for both.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Workflow workflow = (Workflow) o;

        return workflowId != null ? workflowId.equals(workflow.workflowId) : workflow.workflowId == null;

    }

    @Override
    public int hashCode() {
        return workflowId != null ? workflowId.hashCode() : 0;
    }
}
