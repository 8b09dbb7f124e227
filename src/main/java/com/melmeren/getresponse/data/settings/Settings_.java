/*
 * Opens the private "Settings" preferences file and exposes one typed field per key for reading,
 * plus a nested editor that exposes the same keys for writing. Callers read through calls such as
 * login().get(), which look up the key and fall back to the listed default. They write by chaining
 * edit().login().put(...) and finishing with apply(), which stores the batch. Key strings and
 * defaults mirror the Settings interface one to one, so a key renamed on only the reader side, the
 * editor side or the interface would read and write different entries.
 */
package com.melmeren.getresponse.data.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;
import org.androidannotations.api.sharedpreferences.StringSetPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringSetPrefField;

/**
 * Field objects hold no value themselves; each get() goes to the shared preferences, so two reads
 * can differ if a write lands in between.
 */
public final class Settings_ extends SharedPreferencesHelper {
  public Settings_(Context context_) {
    // MODE_PRIVATE keeps the file readable only by this app, and every Settings_ built from any
    // Context of the app opens the same named file.
    super(context_.getSharedPreferences("Settings", Context.MODE_PRIVATE));
  }

  /**
   * Returns a fresh editor on each call; edits held by one editor are not seen by another until
   * they are applied.
   */
  public SettingsEditor_ edit() {
    return new SettingsEditor_(getSharedPreferences());
  }

  public StringPrefField login() {
    // The default "" is returned when the key is absent, so callers detect a missing login by an
    // empty string, not by null.
    return stringField("login", "");
  }

  public StringPrefField token() {
    return stringField("token", "");
  }

  public LongPrefField tokenLifeTime() {
    // The int literal 0 widens to the long default, matching DefaultLong(0L) in Settings.
    return longField("tokenLifeTime", 0);
  }

  public StringPrefField userType() {
    return stringField("userType", "");
  }

  public StringPrefField refreshToken() {
    return stringField("refreshToken", "");
  }

  public StringPrefField domain() {
    return stringField("domain", "");
  }

  public StringPrefField parentLogin() {
    return stringField("parentLogin", "");
  }

  public StringPrefField password() {
    return stringField("password", "");
  }

  public StringPrefField timeZone() {
    return stringField("timeZone", "");
  }

  public StringPrefField lastCampaign() {
    return stringField("lastCampaign", "");
  }

  public BooleanPrefField firstRun() {
    // Default true means a missing key reads as a first run.
    return booleanField("firstRun", true);
  }

  public BooleanPrefField rememberMe() {
    return booleanField("rememberMe", true);
  }

  public BooleanPrefField gcmEnabled() {
    return booleanField("gcmEnabled", true);
  }

  public StringSetPrefField urlHistory() {
    // A new empty set is built on every call, so the default handed to one caller is never shared
    // with another read.
    return stringSetField("urlHistory", new HashSet<>(0));
  }

  public StringPrefField globalSearchHistory() {
    return stringField("globalSearchHistory", "");
  }

  public IntPrefField appStarts() {
    // Reads 0 until a count has been stored.
    return intField("appStarts", 0);
  }

  public BooleanPrefField noRate() {
    return booleanField("noRate", false);
  }

  public BooleanPrefField noBeam() {
    return booleanField("noBeam", false);
  }

  public BooleanPrefField showDashboardPersonalizeCard() {
    // Unlike the debug flags below, this card flag defaults to true and reads as shown until false
    // is stored.
    return booleanField("showDashboardPersonalizeCard", true);
  }

  public IntPrefField dismissRateCount() {
    return intField("dismissRateCount", 0);
  }

  public IntPrefField lastRateDismissDay() {
    return intField("lastRateDismissDay", 0);
  }

  public IntPrefField lastRateDismissAppStarts() {
    return intField("lastRateDismissAppStarts", 0);
  }

  public BooleanPrefField noFeedback() {
    return booleanField("noFeedback", false);
  }

  public StringPrefField pushToken() {
    return stringField("pushToken", "");
  }

  public BooleanPrefField debugAnalytics() {
    return booleanField("debugAnalytics", false);
  }

  public BooleanPrefField debugShowDashboardPersonalizeCard() {
    return booleanField("debugShowDashboardPersonalizeCard", false);
  }

  public BooleanPrefField debugShowRate() {
    return booleanField("debugShowRate", false);
  }

  public LongPrefField customDatesFrom() {
    return longField("customDatesFrom", 0);
  }

  public LongPrefField customDatesTo() {
    return longField("customDatesTo", 0);
  }

  public IntPrefField dashboardCardsCount() {
    // Supplies 0 as the default even though the interface method carries no default annotation.
    return intField("dashboardCardsCount", 0);
  }

  public BooleanPrefField debugShowDashboardCardPromo() {
    return booleanField("debugShowDashboardCardPromo", false);
  }

  public BooleanPrefField showGridInsteadOfList() {
    return booleanField("showGridInsteadOfList", false);
  }

  /**
   * Builder over one SharedPreferences.Editor; each key method returns a field whose put or remove
   * gives back this editor, so several keys can be chained before a single apply().
   */
  public static final class SettingsEditor_ extends EditorHelper<SettingsEditor_> {
    /**
     * Package-private, so outside code gets an editor only through edit().
     */
    SettingsEditor_(SharedPreferences sharedPreferences_) {
      super(sharedPreferences_);
    }

    public StringPrefEditorField<SettingsEditor_> login() {
      // Writes under "login", the same key that login() in the outer class reads; the two strings
      // must stay equal.
      return stringField("login");
    }

    public StringPrefEditorField<SettingsEditor_> token() {
      return stringField("token");
    }

    public LongPrefEditorField<SettingsEditor_> tokenLifeTime() {
      return longField("tokenLifeTime");
    }

    public StringPrefEditorField<SettingsEditor_> userType() {
      return stringField("userType");
    }

    public StringPrefEditorField<SettingsEditor_> refreshToken() {
      return stringField("refreshToken");
    }

    public StringPrefEditorField<SettingsEditor_> domain() {
      return stringField("domain");
    }

    public StringPrefEditorField<SettingsEditor_> parentLogin() {
      return stringField("parentLogin");
    }

    public StringPrefEditorField<SettingsEditor_> password() {
      return stringField("password");
    }

    public StringPrefEditorField<SettingsEditor_> timeZone() {
      return stringField("timeZone");
    }

    public StringPrefEditorField<SettingsEditor_> lastCampaign() {
      return stringField("lastCampaign");
    }

    public BooleanPrefEditorField<SettingsEditor_> firstRun() {
      return booleanField("firstRun");
    }

    public BooleanPrefEditorField<SettingsEditor_> rememberMe() {
      return booleanField("rememberMe");
    }

    public BooleanPrefEditorField<SettingsEditor_> gcmEnabled() {
      return booleanField("gcmEnabled");
    }

    public StringSetPrefEditorField<SettingsEditor_> urlHistory() {
      // Stores the whole set under one key, replacing any earlier set rather than merging with it.
      return stringSetField("urlHistory");
    }

    public StringPrefEditorField<SettingsEditor_> globalSearchHistory() {
      return stringField("globalSearchHistory");
    }

    public IntPrefEditorField<SettingsEditor_> appStarts() {
      return intField("appStarts");
    }

    public BooleanPrefEditorField<SettingsEditor_> noRate() {
      return booleanField("noRate");
    }

    public BooleanPrefEditorField<SettingsEditor_> noBeam() {
      return booleanField("noBeam");
    }

    public BooleanPrefEditorField<SettingsEditor_> showDashboardPersonalizeCard() {
      return booleanField("showDashboardPersonalizeCard");
    }

    public IntPrefEditorField<SettingsEditor_> dismissRateCount() {
      return intField("dismissRateCount");
    }

    public IntPrefEditorField<SettingsEditor_> lastRateDismissDay() {
      return intField("lastRateDismissDay");
    }

    public IntPrefEditorField<SettingsEditor_> lastRateDismissAppStarts() {
      return intField("lastRateDismissAppStarts");
    }

    public BooleanPrefEditorField<SettingsEditor_> noFeedback() {
      return booleanField("noFeedback");
    }

    public StringPrefEditorField<SettingsEditor_> pushToken() {
      return stringField("pushToken");
    }

    public BooleanPrefEditorField<SettingsEditor_> debugAnalytics() {
      return booleanField("debugAnalytics");
    }

    public BooleanPrefEditorField<SettingsEditor_> debugShowDashboardPersonalizeCard() {
      return booleanField("debugShowDashboardPersonalizeCard");
    }

    public BooleanPrefEditorField<SettingsEditor_> debugShowRate() {
      return booleanField("debugShowRate");
    }

    public LongPrefEditorField<SettingsEditor_> customDatesFrom() {
      return longField("customDatesFrom");
    }

    public LongPrefEditorField<SettingsEditor_> customDatesTo() {
      return longField("customDatesTo");
    }

    public IntPrefEditorField<SettingsEditor_> dashboardCardsCount() {
      // Editor side of dashboardCardsCount; no default applies when writing.
      return intField("dashboardCardsCount");
    }

    public BooleanPrefEditorField<SettingsEditor_> debugShowDashboardCardPromo() {
      return booleanField("debugShowDashboardCardPromo");
    }

    public BooleanPrefEditorField<SettingsEditor_> showGridInsteadOfList() {
      return booleanField("showGridInsteadOfList");
    }
  }
}
