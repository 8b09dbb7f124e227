/*
 * Lazily builds the single AppRate instance on the application context. It wires in a new settings
 * wrapper and the analytics and toast singletons, then runs measureParams. Injection has to finish
 * before measureParams, because measureParams writes the start counter through settings.
 */
package com.melmeren.getresponse.utils.rate;

import android.content.Context;

import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppRate_ extends AppRate {

    private Context context_;
    private static AppRate_ instance_;

    private AppRate_(Context context) {
        context_ = context;
    }

    public static AppRate_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AppRate_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        settings = new Settings_(context_);
        analyticsUtils = AnalyticsUtils_.getInstance_(context_);
        toastUtils = ToastUtils_.getInstance_(context_);
        // Both context fields hold the application context, so the singleton never keeps an
        // activity alive.
        context = context_;
        measureParams();
    }

}
