/*
 * Declares the calls through which the app reports screen views, events, button and UI clicks,
 * timings and custom dimensions, plus a call that sends out hits held locally.
 */
package com.melmeren.getresponse.utils.ga;

import com.melmeren.getresponse.models.ga.GAAction;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.models.ga.GAVariable;

import java.util.Map;

/**
 * What the app reports to analytics: screen views, events, timings and custom dimensions.
 */
public interface AnalyticsBaseUtils {

    void sendTiming(GACategory category, GAVariable variable, String label, long time);

    /**
     * The two sendEvent overloads differ only in whether the action is a GAAction or a plain
     * string.
     */
    void sendEvent(String screenName, GACategory category, GAAction action, String label);

    void sendEvent(String screenName, GACategory category, String action, String label);

    void sendClickButton(String screenName, String label);

    void sendClickUi(String screenName, String label);

    void sendView(String screenName);

    /**
     * Like the one-argument sendView, but it also takes custom dimensions as a map from an int key
     * to a string value.
     */
    void sendView(String screenName, Map<Integer, String> customDimensions);

    void sendDimension(int variable, String label);

    void dispatchLocalHits();
}
