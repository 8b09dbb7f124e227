// Small stand-in for CrashlyticsCore, written from the app's callers: keeps keys, logs locally, sends nothing.
package com.crashlytics.android.core;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CrashlyticsCore {
    private static final String TAG = "CrashlyticsCore";
    private final Map<String, String> keys = new ConcurrentHashMap<>();
    private volatile String userName;

    public void setString(String key, String value) {
        if (key != null) keys.put(key, String.valueOf(value));
    }

    public void setBool(String key, boolean value) {
        setString(key, Boolean.toString(value));
    }

    public void setInt(String key, int value) {
        setString(key, Integer.toString(value));
    }

    public void setUserName(String name) {
        userName = name;
    }

    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    /**
     * Only writes a logcat warning here, while the real CrashlyticsCore records the throwable as a
     * non-fatal report.
     */
    public void logException(Throwable throwable) {
        Log.w(TAG, "logException user=" + userName + " keys=" + keys, throwable);
    }
}
