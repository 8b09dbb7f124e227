// Replacement written from the app's callers.
package com.melmeren.getresponse.gcm.test.models;

import java.util.HashMap;
import java.util.Map;

/**
 * Test data of the "message statistics after 24 h"
 * push.
 */
public class MessageStatsGcmMessage extends GcmData {

    /**
     * Sends the kind SEND_MESSAGE_STATS_IN_24H, with the four values becoming loc-args.
     */
    public MessageStatsGcmMessage(String messageId, String subject, String openPercentage, String clickPercentage) {
        super("SEND_MESSAGE_STATS_IN_24H", args(messageId, subject, openPercentage, clickPercentage));
    }

    /**
     * Static because it runs inside the super() call; HashMap iteration gives no fixed key order
     * in the resulting JSON string.
     */
    private static Map<String, String> args(String messageId, String subject, String openPercentage, String clickPercentage) {
        Map<String, String> args = new HashMap<>();
        args.put("id", messageId);
        args.put("subject", subject);
        args.put("open_percentage", openPercentage);
        args.put("click_percentage", clickPercentage);
        return args;
    }
}
