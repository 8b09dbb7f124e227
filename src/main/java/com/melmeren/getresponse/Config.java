/*
 * Holds app-wide constants (cache, prompt and network timeout settings, shared Joda date and time
 * formatters) and resolves the API server address from a system property.
 */
package com.melmeren.getresponse;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Config {
    public static final String FEEDBACK_EMAIL = "feedback@mail.example";
    public static final String OAUTH_CLIENT_ID = "YOUR_OAUTH_CLIENT_ID";

    /**
     * Milliseconds: 10 * 60 * 1000 = 600000, or ten minutes.
     */
    static public final int CACHE_LIFE_TIME = 10 * 60 * 1000;
    public static final int CACHE_SIZE = 50;

    // contact gravatar size in dp
    public final static int CONTACTS_GRAVATAR_SIZE_DP = 36;

    public static final int MIN_LAUNCHES_UNTIL_PROMPT = 5;
    public static final int MIN_DAYS_UNTIL_PROMPT = 5;

    /**
     * Joda DateTimeFormatter instances are immutable and thread-safe, so sharing them as static
     * constants across threads is fine.
     */
    static public final DateTimeFormatter SHORT_DATE_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd");
    static public final DateTimeFormatter LONG_DATE_FORMAT = DateTimeFormat.forPattern("dd MMM YYYY");
    static public final DateTimeFormatter TIME_FORMAT = DateTimeFormat
            .forPattern("hh:mm a");
    static public final DateTimeFormatter TIME_FORMAT_24 = DateTimeFormat.forPattern("HH:mm");
    static public final DateTimeFormatter LONG_DATE_TIME_FORMATTER = DateTimeFormat
            .forPattern("dd MMM yyyy, hh:mm a");
    static public final DateTimeFormatter LONG_DATE_TIME_FORMATTER_24 = DateTimeFormat
            .forPattern("dd MMM yyyy, HH:mm");

    public static final int RELEASE_FLAGS = 0;
    public static final int DEBUG_FLAGS = 0xFF;

    public static final int REFRESH_TIME_MIN = 30;

    /**
     * Both timeouts are in milliseconds: 10000 for connections and 25000 for long calls.
     */
    public static final int CONNECTION_TIMEOUT = 1000 * 10;
    public static final int LONG_METHOD_TIMEOUT = 1000 * 25;

    public static final boolean STRICT_MODE = false;

    /**
     * The servers' address (scheme, host and port), or the given default when the system property
     * api.server does not set one; runs and tests here point it at the replacement server.
     */
    public static String serverUrl(String defaultUrl) {
        // The property is read on every call, so a value set before the call takes effect without
        // reloading the class.
        return System.getProperty("api.server", defaultUrl);
    }
}
