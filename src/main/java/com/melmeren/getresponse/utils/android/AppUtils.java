package com.melmeren.getresponse.utils.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Version and device descriptions, shown in settings and added to feedback mails.
 */
public class AppUtils {

    private AppUtils() {
    }

    /**
     * The version name up to the first space or dash, e.g. "3.2.1" of "3.2.1-beta".
     */
    public static String appShortVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name.split("[ -]")[0];
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Device and system lines, one "label: value" per line.
     */
    public static String phoneInfo() {
        return "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n";
    }
}
