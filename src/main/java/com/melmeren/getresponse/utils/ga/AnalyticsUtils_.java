/*
 * Provides the single shared AnalyticsUtils, created on the first request and reused afterwards.
 */
package com.melmeren.getresponse.utils.ga;

import android.content.Context;

import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnalyticsUtils_ extends AnalyticsUtils {


    private Context context_;
    private static AnalyticsUtils_ instance_;

    public static AnalyticsUtils_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set aside while the instance is built and
            // restored afterwards, so this object is not registered with whatever view is being
            // set up.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept, so the singleton does not hold on to the activity
            // or service that first asked for it.
            instance_ = new AnalyticsUtils_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private AnalyticsUtils_(Context context) {
        context_ = context;
    }

    private void init_() {
        settings = new Settings_(context_);
        toastUtils = ToastUtils_.getInstance_(context_);
        context = context_;
        // init runs only after context is assigned, because it builds the tracker from that
        // context.
        init();
    }
}
