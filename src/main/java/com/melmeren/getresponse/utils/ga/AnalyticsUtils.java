/*
 * Sends screen views, events, timings and custom dimensions to Google Analytics through one
 * Tracker, and mirrors the current screen into Crashlytics. The tracker is created in init after
 * injection, so every send method needs init to have run first. Screen names set on the tracker
 * carry over to later hits, which is how events and dimension hits get tied to a screen.
 */
package com.melmeren.getresponse.utils.ga;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.models.ga.GAAction;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.models.ga.GAVariable;
import com.melmeren.getresponse.utils.android.ToastUtils;

import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean(scope = EBean.Scope.Singleton)
public class AnalyticsUtils implements AnalyticsBaseUtils {

    @Pref
    Settings_ settings;

    @Bean
    ToastUtils toastUtils;

    @RootContext
    Context context;

    /**
     * Both are set once in init and shared by every send method for the singleton's lifetime.
     */
    private GoogleAnalytics analytics;
    private Tracker tracker;

    // Reads the @GA screen name from the superclass of the given object (e.g. the generated "_" subclass)
    public static String getScreenName(Object object) {
        GA annotation = object.getClass().getSuperclass().getAnnotation(GA.class);
        if (annotation != null) {
            return annotation.value();
        }
        return null;
    }

    @AfterInject
    protected void init() {
        analytics = GoogleAnalytics.getInstance(context);
        // Tracker settings come from the global_tracker XML resource.
        tracker = analytics.newTracker(R.xml.global_tracker);
        // With dry run off, hits are actually sent rather than only processed locally.
        analytics.setDryRun(false);
    }

    @Override
    public void sendTiming(GACategory category, GAVariable variable, String label, long time) {
        // Timing hits do not set a screen name, so they carry whatever screen the tracker last
        // had.
        tracker.send(new HitBuilders.TimingBuilder()
                .setCategory(category.toString())
                .setVariable(variable.toString())
                .setLabel(label)
                .setValue(time)
                .build());
        displayHitToastInDebug("Send timing:" + category.toString() + "," + variable.toString() + "," + label + "," + time + "ms");

    }

    @Override
    public void sendEvent(String screenName, GACategory category, GAAction action, String label) {
        // The enum action is turned into its string form and handled by the String overload.
        sendEvent(screenName, category, action.toString(), label);
    }

    @Override
    public void sendEvent(String screenName, GACategory category, String action, String label) {
        // A null screen name leaves the previous one in place on the tracker, so the event is
        // credited to the last screen set.
        if (screenName != null)
            tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category.toString())
                .setAction(action)
                .setLabel(label)
                .build());
        displayHitToastInDebug("Send event(" + screenName + "):" + category.toString() + "," + action + "," + label);
    }

    @Override
    public void sendClickButton(String screenName, String label) {
        sendEvent(screenName, GACategory.UI_ACTION, GAAction.BUTTON_PRESS, label);
    }

    @Override
    public void sendClickUi(String screenName, String label) {
        sendEvent(screenName, GACategory.UI_ACTION, GAAction.UI_PRESSED, label);
    }

    @Override
    public void sendView(String screenName) {
        sendView(screenName, null);
    }


    @Override
    public void sendView(String screenName, Map<Integer, String> customDimensions) {
        // The screen is stored as a Crashlytics key and logged at INFO level, so crash reports
        // show the last screen viewed.
        Crashlytics.getInstance().core.setString("screen", screenName);
        Crashlytics.getInstance().core.log(Log.INFO, "screen", screenName);
        tracker.setScreenName(screenName);
        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();

        // Each map entry becomes one custom dimension on this screen-view hit; a null map sends a
        // plain view.
        if (customDimensions != null) {
            for (Map.Entry<Integer, String> dimension : customDimensions.entrySet()) {
                screenViewBuilder.setCustomDimension(dimension.getKey(), dimension.getValue());
            }
        }
        tracker.send(screenViewBuilder.build());
        displayHitToastInDebug("Send view:" + screenName);
    }

    @Override
    public void sendDimension(int variable, String label) {
        // This is sent as a screen-view hit, so it also counts as a view of the tracker's current
        // screen.
        tracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(variable, label)
                .build());

    }

    @Override
    public void dispatchLocalHits() {
        // Asks Google Analytics to send queued hits now instead of waiting for its dispatch
        // schedule.
        analytics.dispatchLocalHits();
    }

    // Debug hit toasts are disabled
    private void displayHitToastInDebug(String message) {
    }
}
