/*
 * Debug settings screen. After the views are bound, init shows the configured API URL and ties
 * four switches to boolean preferences. Each remaining button triggers one action: a test push
 * built from the newest delivered newsletter's statistics, sharing the push token, invalidating
 * login tokens in three ways, showing AppRate info, or listing per-method API timing from both
 * connections in an ApiMethodFragment.
 */
package com.melmeren.getresponse.fragments.debug;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.internals.stats.MethodStat;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.api.rest.models.SendStatistics;
import com.melmeren.getresponse.connection.BlogConnection;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.gcm.GcmStarter;
import com.melmeren.getresponse.gcm.test.models.MessageStatsGcmMessage;
import com.melmeren.getresponse.managers.DashboardManager;
import com.melmeren.getresponse.managers.LoginManager;
import com.melmeren.getresponse.utils.rate.AppRate;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;

@Title(R.string.debug)
@EFragment
public class DebugFragment extends BaseAAFragment {

    @ViewById(R.id.settings_debug_analytics)
    protected SwitchCompat debugAnalytics;

    @ViewById(R.id.settings_debug_show_dashboard_personalize_card)
    protected SwitchCompat debugShowDashboardPersonalizeCard;
    @ViewById(R.id.settings_debug_card_promo_screen)
    protected SwitchCompat debugShowCardPromo;

    @ViewById(R.id.settings_debug_show_rate)
    protected SwitchCompat debugShowRate;

    @ViewById(R.id.debug_server_url)
    protected TextView debugServerUrl;

    @ViewById(R.id.show_rate_info)
    protected TextView showRateInfo;

    @Bean
    protected LoginManager loginManager;

    @Bean
    protected GcmStarter gcmStarter;

    @Bean
    protected AppRate appRate;

    @Bean
    protected DashboardManager dashboardManager;

    @Bean
    protected BlogConnection blogConnection;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return wrapView(inflater, container, R.layout.fragment_debug);
    }

    @AfterViews
    protected void init() {
        debugServerUrl.setText(sharedSettings.apiUrl().get());
        initSwitch(debugAnalytics, settings.debugAnalytics());
        initSwitch(debugShowDashboardPersonalizeCard, settings.debugShowDashboardPersonalizeCard());
        initSwitch(debugShowRate, settings.debugShowRate());
        initSwitch(debugShowCardPromo, settings.debugShowDashboardCardPromo());
    }

    /**
     * The checked state is set before the listener is attached, so loading the stored value does
     * not write it straight back; after that, every toggle is saved immediately.
     */
    private void initSwitch(SwitchCompat switchCompat, final BooleanPrefField field) {
        switchCompat.setChecked(field.get());
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> field.put(isChecked));
    }

    @Click(R.id.send_test)
    protected void sendTestClick() {
        List<Newsletter> newsletters = data.getDeliveredObserver().get();
        if (!newsletters.isEmpty()) {
            // Picks the newsletter with the latest send time, where a null send time ranks below
            // any date. For example, with send times null, A and a later B, the comparator ranks
            // null < A < B, so B is chosen.
            Newsletter newsletter = Collections.max(newsletters, (o1, o2) -> {
                if (o1.getSendOn() == null && o2.getSendOn() == null) {
                    return 0;
                } else if (o1.getSendOn() == null) {
                    return -1;
                } else if (o2.getSendOn() == null) {
                    return 1;
                } else {
                    return o1.getSendOn().compareTo(o2.getSendOn());
                }
            });
            // Fetches that newsletter's total statistics asynchronously; only a success callback
            // is set, so a failed request sends no push.
            connection.getApi()
                    .newsletterTotalStatistics(newsletter.getId(), new Callback.Builder<List<SendStatistics>>()
                            .onSuccess(data1 -> {
                                if (!data1.isEmpty()) {
                                    // Only the first statistics entry feeds the push, supplying
                                    // the unique open and click percentages.
                                    SendStatistics sendStatistics = data1.get(0);
                                    gcmStarter.sendTestPush(new MessageStatsGcmMessage(newsletter.getId(), newsletter.getSubject(),
                                            sendStatistics.getUniqueOpenedPercent(), sendStatistics.getUniqueClickedPercent()));
                                } else {
                                    // An empty statistics list still sends a push, with both
                                    // percentages given as "0".
                                    gcmStarter.sendTestPush(new MessageStatsGcmMessage(newsletter.getId(), newsletter.getSubject(), "0", "0"));
                                }
                            })
                            .build()
                    );
        } else {
            // With no delivered newsletters, the push is built from fixed literal values instead.
            gcmStarter.sendTestPush(new MessageStatsGcmMessage("zyjHb", "test", "900", "3"));
        }
    }


    @Click(R.id.send_registration)
    protected void sendRegistrationClick() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Shares the stored push token as plain text through the system chooser.
        sendIntent.putExtra(Intent.EXTRA_TEXT, settings.pushToken().get());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Send token..."));
    }

    /**
     * Each of the three invalidate buttons calls its LoginManager method and then shows the same
     * success toast, which does not depend on any result.
     */
    @Click(R.id.invalidate_access_token)
    protected void invalidateAccessToken() {
        loginManager.invalidateAccessToken();
        toastUtils.showSuccess(R.string.done);
    }

    @Click(R.id.invalidate_access_and_refresh_token)
    protected void invalidateAccessAndRefreshToken() {
        loginManager.invalidateAccessAndRefreshToken();
        toastUtils.showSuccess(R.string.done);
    }

    @Click(R.id.invalidate_token_life_time)
    protected void invalidateTokenLifeTime() {
        loginManager.invalidateTokenLifeTime();
        toastUtils.showSuccess(R.string.done);
    }


    @Click(R.id.show_api_methods)
    protected void showApiMethodsStats() {
        StringBuilder sb = new StringBuilder();
        // Entries from blogConnection are added second, so for a method name present in both maps
        // the blog stats replace the main connection's.
        Map<String, MethodStat> statMap = new HashMap<>();
        statMap.putAll(connection.getTimeProfilerStats());
        statMap.putAll(blogConnection.getTimeProfilerStats());
        // Orders method names by their total time from statMap, largest first, so the methods with
        // the most accumulated time head the page.
        TreeMap<String, MethodStat> sorted = new TreeMap<>((s1, s2) -> {
            MethodStat methodStat1 = statMap.get(s1);
            MethodStat methodStat2 = statMap.get(s2);
            return methodStat1.allTime > methodStat2.allTime ? -1 : 1;
        });
        sorted.putAll(statMap);
        for (Map.Entry<String, MethodStat> entry : sorted.entrySet()) {
            sb.append("<b>").append(entry.getKey()).append("</b>").append("<br/>");
            MethodStat stat = entry.getValue();
            sb.append("requestCount: ").append(stat.requestCount).append("<br/>");
            // The average is total time divided by request count; for example, allTime 1200 with
            // requestCount 4 prints 300ms.
            sb.append("avgTime: ").append(stat.allTime / stat.requestCount).append("ms<br/>");
            sb.append("errors: ").append(stat.errors).append("<br/>");
            sb.append("<br/>");
        }
        // The report reaches ApiMethodFragment as its html argument, where the clear menu action
        // can reset both sources.
        getMainActivity().openFragment(ApiMethodFragment_.builder().title("API").html(sb.toString()).build(), true);
    }

    @Click(R.id.show_rate_info)
    protected void showRateInfoClick() {
        appRate.showRateInfo();
    }
}
