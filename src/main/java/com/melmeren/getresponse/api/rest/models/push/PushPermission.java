// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.push;

/**
 * The push kinds a device receives.
 */
public class PushPermission {

    private boolean sendMessageStats;

    private boolean marketing;

    public boolean getSendMessageStats() {
        return sendMessageStats;
    }

    public boolean getMarketing() {
        return marketing;
    }
}
