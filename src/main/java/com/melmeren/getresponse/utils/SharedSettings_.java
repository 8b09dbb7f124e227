/*
 * Gives typed access to two string keys in the app-private "SharedSettings" preference file, using
 * the AndroidAnnotations helper classes. Reads go through the field methods on this class. Writes
 * go through the editor returned by edit(), whose field methods chain. The key strings in the
 * readers and in the editor must match exactly.
 */
package com.melmeren.getresponse.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Typed access to the "SharedSettings" preferences file (generated-style helper for SharedSettings,
 * written by hand as no annotation processor runs).
 */
public final class SharedSettings_ extends SharedPreferencesHelper {
  public SharedSettings_(Context context_) {
    // MODE_PRIVATE keeps the file readable only by this app.
    super(context_.getSharedPreferences("SharedSettings", Context.MODE_PRIVATE));
  }

  public SharedSettingsEditor_ edit() {
    return new SharedSettingsEditor_(getSharedPreferences());
  }

  public StringPrefField apiUrl() {
    // A missing key reads as "", so an unset value cannot be told apart from one stored as empty.
    return stringField("apiUrl", "");
  }

  public StringPrefField currentCampaignId() {
    return stringField("currentCampaignId", "");
  }

  /**
   * The self-referencing type parameter lets each put return this editor, so several fields can be
   * chained before apply.
   */
  public static final class SharedSettingsEditor_ extends EditorHelper<SharedSettingsEditor_> {
    SharedSettingsEditor_(SharedPreferences sharedPreferences_) {
      super(sharedPreferences_);
    }

    public StringPrefEditorField<SharedSettingsEditor_> apiUrl() {
      return stringField("apiUrl");
    }

    public StringPrefEditorField<SharedSettingsEditor_> currentCampaignId() {
      return stringField("currentCampaignId");
    }
  }
}
