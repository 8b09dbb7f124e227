/*
 * Lets the user pick which campaign an app widget should show, and returns the pick to the widget
 * host. start runs after the views are bound: it sends users who are not logged in to the intro
 * screen and otherwise sets up the toolbar. onConnectCallbacks attaches or starts the campaigns
 * download, and its callback fills the list. A click on a row hands the campaign to the subclass
 * through updateWidgetSettings and finishes with the widget id. Campaign ids are stored per widget
 * id in a private preferences file, which getCampaignId reads from anywhere a Context is at hand.
 */
package com.melmeren.getresponse.activities.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.github.kubatatami.judonetworking.activities.JudoAppCompatActivity;
import com.github.kubatatami.judonetworking.adapters.ObserverAdapter;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.login.IntroActivity_;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.connection.Connection;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.CampaignsManager;
import com.melmeren.getresponse.models.ga.GAAction;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Subclasses supply getWidgetName for analytics and updateWidgetSettings, which usually stores the
 * pick with saveCampaign and refreshes the widget.
 */
@EActivity(R.layout.activity_widget_settings)
public abstract class WidgetSettingsActivity extends JudoAppCompatActivity {
    private static final String WIDGET_SETTINGS = "widget_settings";

    @Pref
    protected Settings_ settings;
    @Pref
    protected SharedSettings_ sharedSettings;

    @Bean
    protected Connection connection;
    @Bean
    protected AnalyticsUtils analyticsUtils;

    @ViewById(R.id.toolbar)
    protected Toolbar toolbar;

    @ViewById(R.id.widget_settings_campaign_list)
    protected ListView campaignListView;

    @ViewById(R.id.progress)
    protected View progressView;

    @Extra
    protected boolean buttonClick;

    @Extra(AppWidgetManager.EXTRA_APPWIDGET_ID)
    @InstanceState
    protected int appWidgetId;

    @AfterViews
    protected void start() {
        // Cancelled is set first, so leaving with back or through onError reports no configuration
        // and the host discards the widget.
        setResult(RESULT_CANCELED);
        if (settings.login().get().isEmpty()) {
            // With no stored login the result is switched to OK before the intro screen opens, so
            // the host does not reject the widget on the way out.
            setResult(RESULT_OK);
            IntroActivity_.intent(this).start();
            finish();
            return;
        }
        // buttonClick false is taken as a fresh widget install, so only that case sends the
        // install event.
        if (!buttonClick) {
            analyticsUtils.sendEvent("Widget", GACategory.WIDGET, GAAction.INSTALL, getWidgetName());
        }
        setSupportActionBar(toolbar);
    }

    @Override
    public void onConnectCallbacks(CallbacksConnector connector) {
        super.onConnectCallbacks(connector);
        // When connectCallback returns false, no running call took the callback, so a new
        // campaigns request is sent through generateCallback.
        if (!connector.connectCallback(downloadCampaignsCallback)) {
            connection.getApi().campaigns(generateCallback(downloadCampaignsCallback));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the latest launch, not the first
        // one.
        this.setIntent(intent);
    }

    @ItemClick(R.id.widget_settings_campaign_list)
    protected void campClick(Campaign campaign) {
        updateWidgetSettings(campaign, appWidgetId);
        Intent resultValue = new Intent();
        // The host matches the result to the widget by EXTRA_APPWIDGET_ID, so the id must travel
        // in the OK intent.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    protected abstract void updateWidgetSettings(Campaign campaign, int appWidgetId);

    /**
     * Keeps the campaign picked for the widget, read back with getCampaignId.
     */
    protected void saveCampaign(Campaign campaign, int appWidgetId) {
        // The widget id as a string is the key, so widget 42 is stored under "42", and apply
        // writes to disk in the background.
        getSharedPreferences(WIDGET_SETTINGS, MODE_PRIVATE).edit().putString(String.valueOf(appWidgetId), campaign.getId()).apply();
    }

    /**
     * Id of the campaign picked for the widget, or null when none was picked.
     */
    public static String getCampaignId(Context context, int appWidgetId) {
        return context.getSharedPreferences(WIDGET_SETTINGS, MODE_PRIVATE).getString(String.valueOf(appWidgetId), null);
    }

    protected abstract String getWidgetName();

    Callback<List<Campaign>> downloadCampaignsCallback = new Callback.Builder<List<Campaign>>()
            .onSuccess(campaigns -> {
                List<Campaign> sortedCamp = new ArrayList<>();
                // Copies into a new list, so sorting does not touch the list the callback
                // received.
                for (Campaign camp : campaigns) {
                    Campaign campaign = camp;
                    sortedCamp.add(campaign);
                }
                // Uses Campaign's natural order; the all-campaigns entry is added after the sort
                // so it stays at index 0.
                Collections.sort(sortedCamp);
                sortedCamp.add(0, CampaignsManager.Companion.getAllCampaigns());

                final ObserverAdapter<Campaign> adapter = new ObserverAdapter<Campaign>(WidgetSettingsActivity.this,
                        new int[]{R.layout.item_dialog_campaign}) {

                    @NonNull
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // The base adapter inflates item_dialog_campaign; only the name text is
                        // filled in here.
                        View view = super.getView(position, convertView, parent);
                        Campaign campaign = getItem(position);
                        TextView textView = view.findViewById(R.id.dialog_campaign_name);
                        textView.setText(campaign.getName());
                        return view;
                    }
                };
                adapter.addAll(sortedCamp);
                // Case-insensitive substring match on the name, so the query "news" matches
                // "Weekly News".
                adapter.setFilterInterface((c, o) -> o.getName().toLowerCase().contains(c.toString().toLowerCase()));
                campaignListView.setAdapter(adapter);
                // The spinner is hidden only after the adapter is attached, so an empty screen
                // never shows between the two steps.
                progressView.setVisibility(View.GONE);
            })
            .onError(t -> finish())
            .build();

}
