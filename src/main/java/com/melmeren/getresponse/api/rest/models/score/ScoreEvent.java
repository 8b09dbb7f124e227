// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.score;

import org.joda.time.LocalDateTime;

/**
 * One change of a contact's score.
 */
public class ScoreEvent {

    private LocalDateTime createdAt;
    private Action action;
    private int delta;
    private String comment;

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    public Action getAction() {
        return action;
    }

    public int getDelta() {
        return delta;
    }

    public String getComment() {
        return comment;
    }
}
