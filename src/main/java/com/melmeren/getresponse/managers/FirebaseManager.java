/*
 * Holds the app's Firebase Remote Config instance, set up with bundled XML defaults, and reads the
 * terms-of-service and privacy-policy URLs from it. fetchAndStoreConfig pulls newer values and
 * activates them only when the fetch succeeds, so until then the getters return the defaults.
 */
package com.melmeren.getresponse.managers;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.melmeren.getresponse.R;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class FirebaseManager {

    /**
     * Passed to fetch as the cache expiration in seconds, which is three hours. A fetch inside
     * that window can be answered from cache.
     */
    private static final long CACHE_LIFE_TIME = 10800L;
    @RootContext
    Context context;
    private FirebaseRemoteConfig firebaseRemoteConfig;

    public FirebaseRemoteConfig getRemoteConfig() {
        return firebaseRemoteConfig;
    }

    public String getTermsUrl() {
        return getRemoteConfig().getString("terms_of_service_url");
    }

    public String getPrivacyPolicyUrl() {
        return getRemoteConfig().getString("privacy_policy_url");
    }

    /**
     * Must run before any getter, because firebaseRemoteConfig stays null until this point.
     */
    @AfterInject
    void init() {
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();

        firebaseRemoteConfig.setConfigSettings(configSettings);
        firebaseRemoteConfig.setDefaults(R.xml.firebase_remote_config_defaults);
    }

    public void fetchAndStoreConfig() {
        firebaseRemoteConfig.fetch(getCacheLifeTime())
                .addOnSuccessListener(this::onFetchSuccess);
    }

    /**
     * Only success has a listener, so after a failed fetch the active values stay as they were.
     */
    private void onFetchSuccess(Void unused) {
        firebaseRemoteConfig.activateFetched();
    }

    private long getCacheLifeTime() {
        return CACHE_LIFE_TIME;
    }

    /**
     * Returns a fixed key name, not a URL.
     */
    public static String getCreateAccountLink() {
        return "create_account_link_360";
    }
}
