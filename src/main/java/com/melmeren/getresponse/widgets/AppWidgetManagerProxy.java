package com.melmeren.getresponse.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.melmeren.getresponse.activities.test.WidgetTestActivity;

import java.lang.ref.WeakReference;

/**
 * Where the widget providers send their views: the system's AppWidgetManager and, while the widget
 * test screen is open, that screen's in-app widget host too.
 */
public class AppWidgetManagerProxy {

    private static WeakReference<WidgetTestActivity> testActivity;

    private AppWidgetManagerProxy() {
    }

    public static void setActivity(WidgetTestActivity activity) {
        testActivity = new WeakReference<>(activity);
    }

    public static void removeActivity(WidgetTestActivity activity) {
        if (testActivity != null && testActivity.get() == activity) {
            testActivity = null;
        }
    }

    public static void updateAppWidget(Context context, int appWidgetId, RemoteViews views) {
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
        WidgetTestActivity activity = testActivity == null ? null : testActivity.get();
        if (activity != null) {
            activity.createWidget(appWidgetId, views);
        }
    }
}
