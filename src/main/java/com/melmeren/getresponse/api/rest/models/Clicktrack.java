// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models;

import java.io.Serializable;

/**
 * A tracked link of a message and its clicks.
 */
public class Clicktrack implements Serializable {

    private static final long serialVersionUID = 1L;

    private String clickTrackId;
    private String url;
    private int amount;

    public String getId() {
        return clickTrackId;
    }

    public String getUrl() {
        return url;
    }

    public int getAmount() {
        return amount;
    }
}
