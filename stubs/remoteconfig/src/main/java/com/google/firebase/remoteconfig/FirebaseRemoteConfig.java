// Small stand-in for Firebase Remote Config, written from the app's callers: serves the defaults
// read from the app's XML resource; fetch() completes at once and fetches nothing.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        // Kept but never read here.
        this.settings = settings;
    }

    /** Reads {@code <defaultsMap><entry><key>k</key><value>v</value></entry>...} from res/xml. */
    public void setDefaults(int resourceId) {
        Map<String, String> read = new ConcurrentHashMap<>();
        try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext()
                .getResources().getXml(resourceId)) {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText();
                    else if ("value".equals(tag)) value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                    if ("entry".equals(parser.getName())) {
                        if (key != null) read.put(key.trim(), value == null ? "" : value);
                        key = value = null;
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read remote config defaults", e);
        }
        defaults.clear();
        defaults.putAll(read);
    }

    /**
     * Completes at once with a null result and contacts no server, unlike the real client, which
     * downloads values; the expiration is ignored.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forResult(null);
    }

    /** Nothing is ever fetched, so there is nothing to activate. */
    public boolean activateFetched() {
        // Always false, unlike the real client, which returns true after activating fetched
        // values.
        return false;
    }

    public String getString(String key) {
        String value = defaults.get(key);
        return value != null ? value : DEFAULT_VALUE_FOR_STRING;
    }
}
