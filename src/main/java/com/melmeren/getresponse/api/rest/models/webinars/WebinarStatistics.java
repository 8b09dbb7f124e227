// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.webinars;

import java.io.Serializable;

/**
 * Visitor, registrant and attendee counts of a
 * webinar.
 */
public class WebinarStatistics implements Serializable {

    private static final long serialVersionUID = 1L;

    private int visitors;

    private int registrants;

    private int attendees;

    public int getVisitors() {
        return visitors;
    }

    public int getRegistrants() {
        return registrants;
    }

    public int getAttendees() {
        return attendees;
    }
}
