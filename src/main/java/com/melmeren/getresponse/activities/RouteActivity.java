/*
 * Has no UI: at creation it decides which screen to open and launches it with the current task
 * cleared. init() first turns an optional PersistableBundle extra into the StartScreenInfo and
 * records a widget tap. It then picks the target in priority order: campaign switch,
 * already-downloaded data, remembered login, magic-link token, otherwise intro.
 * checkCampaignChange also dismisses the notification named by the start screen.
 */
package com.melmeren.getresponse.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;

import com.melmeren.getresponse.activities.login.IntroActivity_;
import com.melmeren.getresponse.activities.login.LoadingActivity_;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.data.DataContainer;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.models.StartScreenInfo;
import com.melmeren.getresponse.models.StartScreenInfoPersistable;
import com.melmeren.getresponse.models.ga.GAAction;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils;

import java.util.Date;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.builder.ActivityIntentBuilder;

@EActivity
public class RouteActivity extends Activity {

    @Bean
    AnalyticsUtils analyticsUtils;

    @Pref
    Settings_ settings;

    @Bean
    DataContainer data;

    @Extra
    String widgetName;

    /**
     * Alternative form of the start screen; on API 21 and above it overrides startScreenInfo.
     */
    @Extra
    PersistableBundle persistableStartScreenInfo;

    @Extra
    StartScreenInfo startScreenInfo;

    /**
     * Query parameter of the incoming data URI that carries the magic-link token.
     */
    public static final String MAGIC_LINK_TOKEN_URL_PARAMETER_NAME = "token";

    @AfterInject
    void init() {
        checkPersistableStartScreenInfo();
        // When a widget name is supplied, a widget event is sent with it as the label.
        if (widgetName != null) {
            analyticsUtils.sendEvent("widget", GACategory.WIDGET, GAAction.UI_PRESSED, widgetName);
        }
        // Whichever branch wins, the builder is started with NEW_TASK and CLEAR_TASK, so the
        // chosen screen replaces the existing task.
        ActivityIntentBuilder builder;
        // A request for a different valid campaign goes through LoadingActivity even when data is
        // loaded. For example, current campaign A and requested B present in the campaign map
        // gives LoadingActivity.
        if (checkCampaignChange()) {
            builder = LoadingActivity_.intent(this).startScreenInfo(startScreenInfo);
        } else if (data.isDataDownloaded()) {
            builder = MainActivity_.intent(this).startScreenInfo(startScreenInfo);
        } else if (settings.rememberMe().get() && !settings.token().get().isEmpty()) {
            builder = LoadingActivity_.intent(this).startScreenInfo(startScreenInfo);
        } else {
            if (isIntentFromMagicLink()) {
                // Token settings are written before LoadingActivity starts; the start screen is
                // not forwarded on this path.
                updateTokenSettings();
                builder = LoadingActivity_.intent(this).fromMagicLink(true);
            } else {
                builder = IntroActivity_.intent(this);
            }
        }
        ((ActivityIntentBuilder) builder.flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)).start();
    }

    private void checkPersistableStartScreenInfo() {
        // PersistableBundle needs API 21, so on older versions this extra is ignored and any
        // Serializable startScreenInfo is kept.
        if (persistableStartScreenInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startScreenInfo = StartScreenInfoPersistable.fromPersistableBundle(persistableStartScreenInfo);
        }
    }

    /**
     * Empties the stored login and password, puts a fixed token value and the current time in
     * milliseconds, and keeps the link's token parameter as the refresh token. It is called only
     * after isIntentFromMagicLink returned true, so getData() is non-null.
     */
    private void updateTokenSettings() {
        settings.login().put("");
        settings.password().put("");
        settings.token().put("MagicLinkLink");
        settings.tokenLifeTime().put(new Date().getTime());
        settings.refreshToken().put(getIntent().getData().getQueryParameter(MAGIC_LINK_TOKEN_URL_PARAMETER_NAME));
    }

    /**
     * True only when the intent has a data URI whose token parameter is present and non-empty.
     */
    private boolean isIntentFromMagicLink() {
        if (getIntent().getData() == null) {
            return false;
        }
        String token = getIntent().getData().getQueryParameter(MAGIC_LINK_TOKEN_URL_PARAMETER_NAME);
        return token != null && !token.isEmpty();
    }

    /**
     * Cancels the named notification even when the result is false. Returns true only if a current
     * campaign exists, the requested id differs from it, and the id passes isValidCampaign.
     */
    boolean checkCampaignChange() {
        if (startScreenInfo != null) {
            if (startScreenInfo.notificationId != null) {
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(startScreenInfo.notificationId);
            }
            Campaign currentCampaign = data.getCurrentCampaign().get();
            return currentCampaign != null && startScreenInfo.campaignId != null
                    && !startScreenInfo.campaignId.equals(currentCampaign.getId())
                    && isValidCampaign();
        }
        return false;
    }

    private boolean isValidCampaign() {
        Map<?, ?> campaigns = data.getCampaignMapObserver().get();
        // The literal allCampaigns id is accepted even though it is not a key of the campaign map.
        return campaigns.containsKey(startScreenInfo.campaignId) || "allCampaigns".equals(startScreenInfo.campaignId);
    }
}
