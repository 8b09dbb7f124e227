// Small stand-in for Crashlytics, written from the app's callers: reports go to the log only.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static Crashlytics instance;
    public final CrashlyticsCore core = new CrashlyticsCore();

    public Crashlytics() {
        if (instance == null) instance = this;
    }

    public static synchronized Crashlytics getInstance() {
        if (instance == null) instance = new Crashlytics();
        return instance;
    }

    public static void logException(Throwable throwable) {
        getInstance().core.logException(throwable);
    }

    public static void setString(String key, String value) {
        getInstance().core.setString(key, value);
    }
}
