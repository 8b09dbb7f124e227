/*
 * Declares the app's string preferences for AndroidAnnotations, the API URL and the current
 * campaign id, each defaulting to an empty string.
 */
package com.melmeren.getresponse.utils;

import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface SharedSettings {
    @DefaultString("")
    String apiUrl();

    @DefaultString("")
    String currentCampaignId();
}
