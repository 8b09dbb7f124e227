// Small stand-in for Google Analytics, written from the app's callers: trackers send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public void setDryRun(boolean dryRun) {
    }

    public void dispatchLocalHits() {
    }
}
