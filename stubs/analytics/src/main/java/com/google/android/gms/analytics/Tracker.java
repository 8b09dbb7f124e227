// Small stand-in for the Google Analytics Tracker, written from the app's callers: hits are dropped.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
