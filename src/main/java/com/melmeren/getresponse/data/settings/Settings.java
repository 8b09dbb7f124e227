/*
 * Declares each persisted setting of the app as a method whose annotation gives the value read
 * back when the key has never been written. The SharedPref annotation with UNIQUE scope ties every
 * key to one preferences file named after the interface, the same "Settings" file that Settings_
 * opens in private mode, so each method name here is also a storage key there.
 */
package com.melmeren.getresponse.data.settings;

import java.util.Set;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.DefaultStringSet;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface Settings {

    @DefaultString("")
    String login();

    @DefaultString("")
    String token();

    /**
     * Zero is the stored default, so a token life time of 0 means no value has been saved yet.
     */
    @DefaultLong(0L)
    long tokenLifeTime();

    @DefaultString("")
    String userType();

    @DefaultString("")
    String refreshToken();

    @DefaultString("")
    String domain();

    @DefaultString("")
    String parentLogin();

    @DefaultString("")
    String password();

    @DefaultString("")
    String timeZone();

    @DefaultString("")
    String lastCampaign();

    /**
     * Starts true on a fresh install and stays true until something writes false.
     */
    @DefaultBoolean(true)
    boolean firstRun();

    @DefaultBoolean(true)
    boolean rememberMe();

    @DefaultBoolean(true)
    boolean gcmEnabled();

    /**
     * An empty set is the default, so readers get no history rather than null before the first
     * entry is saved.
     */
    @DefaultStringSet({})
    Set<String> urlHistory();

    @DefaultString("")
    String globalSearchHistory();

    @DefaultInt(0)
    int appStarts();

    @DefaultBoolean(false)
    boolean noRate();

    @DefaultBoolean(false)
    boolean noBeam();

    @DefaultBoolean(true)
    boolean showDashboardPersonalizeCard();

    @DefaultInt(0)
    int dismissRateCount();

    @DefaultInt(0)
    int lastRateDismissDay();

    @DefaultInt(0)
    int lastRateDismissAppStarts();

    @DefaultBoolean(false)
    boolean noFeedback();

    @DefaultString("")
    String pushToken();

    @DefaultBoolean(false)
    boolean debugAnalytics();

    @DefaultBoolean(false)
    boolean debugShowDashboardPersonalizeCard();

    @DefaultBoolean(false)
    boolean debugShowRate();

    @DefaultLong(0L)
    long customDatesFrom();

    @DefaultLong(0L)
    long customDatesTo();

    /**
     * Has no default annotation; Settings_ reads it with 0 when the key is absent.
     */
    int dashboardCardsCount();

    @DefaultBoolean(false)
    boolean debugShowDashboardCardPromo();

    @DefaultBoolean(false)
    boolean showGridInsteadOfList();
}
