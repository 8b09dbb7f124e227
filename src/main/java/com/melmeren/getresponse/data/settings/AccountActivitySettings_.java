/*
 * Reads and writes seven on/off flags in a private preferences file. Reader fields return the
 * stored value or true when the key is absent. Changes go through the editor returned by edit(),
 * whose fields use the same key strings.
 */
package com.melmeren.getresponse.data.settings;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

/**
 * Typed access to the "AccountActivitySettings" preferences file (generated-style helper for
 * AccountActivitySettings, written by hand as no annotation processor runs). Every flag defaults
 * to true.
 */
public final class AccountActivitySettings_ extends SharedPreferencesHelper {
  public AccountActivitySettings_(Context context_) {
    // Opens the "AccountActivitySettings" file in private mode; all reader fields below read from
    // it.
    super(context_.getSharedPreferences("AccountActivitySettings", Context.MODE_PRIVATE));
  }

  /**
   * Each call returns a new editor over the same preferences; its chained changes are written when
   * the editor is applied.
   */
  public AccountActivitySettingsEditor_ edit() {
    return new AccountActivitySettingsEditor_(getSharedPreferences());
  }

  public BooleanPrefField newslettersEnabled() {
    // True is returned whenever the key has never been written, so a fresh install shows every
    // section as enabled.
    return booleanField("newslettersEnabled", true);
  }

  public BooleanPrefField autorespondersEnabled() {
    return booleanField("autorespondersEnabled", true);
  }

  public BooleanPrefField automationEnabled() {
    return booleanField("automationEnabled", true);
  }

  public BooleanPrefField landingPagesEnabled() {
    return booleanField("landingPagesEnabled", true);
  }

  public BooleanPrefField formsEnabled() {
    return booleanField("formsEnabled", true);
  }

  public BooleanPrefField webinarsEnabled() {
    return booleanField("webinarsEnabled", true);
  }

  public BooleanPrefField contactsEnabled() {
    return booleanField("contactsEnabled", true);
  }

  public static final class AccountActivitySettingsEditor_ extends EditorHelper<AccountActivitySettingsEditor_> {
    /**
     * Package-private, so an editor is only obtained through edit().
     */
    AccountActivitySettingsEditor_(SharedPreferences sharedPreferences_) {
      super(sharedPreferences_);
    }

    /**
     * The key string must match the one in the reader above; if they differed, a written value
     * would never be read and the reader would keep returning true.
     */
    public BooleanPrefEditorField<AccountActivitySettingsEditor_> newslettersEnabled() {
      return booleanField("newslettersEnabled");
    }

    public BooleanPrefEditorField<AccountActivitySettingsEditor_> autorespondersEnabled() {
      return booleanField("autorespondersEnabled");
    }

    public BooleanPrefEditorField<AccountActivitySettingsEditor_> automationEnabled() {
      return booleanField("automationEnabled");
    }

    public BooleanPrefEditorField<AccountActivitySettingsEditor_> landingPagesEnabled() {
      return booleanField("landingPagesEnabled");
    }

    public BooleanPrefEditorField<AccountActivitySettingsEditor_> formsEnabled() {
      return booleanField("formsEnabled");
    }

    public BooleanPrefEditorField<AccountActivitySettingsEditor_> webinarsEnabled() {
      return booleanField("webinarsEnabled");
    }

    public BooleanPrefEditorField<AccountActivitySettingsEditor_> contactsEnabled() {
      return booleanField("contactsEnabled");
    }
  }
}
