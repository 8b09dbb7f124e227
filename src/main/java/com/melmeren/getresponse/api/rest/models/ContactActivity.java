// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models;

import org.joda.time.LocalDateTime;

/**
 * One event in a contact's history.
 */
public class ContactActivity {

    private ActivityType activityType;
    private String subject;
    private LocalDateTime createdOn;

    public ActivityType getActivityType() {
        return activityType;
    }

    public String getSubject() {
        return subject;
    }

    public LocalDateTime getCreatedOn() {
        return createdOn;
    }
}
