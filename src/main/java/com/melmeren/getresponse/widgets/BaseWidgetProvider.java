package com.melmeren.getresponse.widgets;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.RouteActivity_;
import com.melmeren.getresponse.activities.widget.WidgetSettingsActivity;
import com.melmeren.getresponse.api.rest.GetResponseRestApi;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.models.AllCampaign;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Base of the home-screen widgets. Each widget shows one campaign (picked in its settings screen,
 * "all campaigns" included) in the shared widget_stats layout: a title, a subtitle, an optional
 * image and up to three labelled values. The values are shown as "-" until they are downloaded,
 * and stay so while logged out or before a campaign is picked. A tap opens the app.
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider {

    private static final int[] VALUE_IDS = {R.id.widget_value_1, R.id.widget_value_2, R.id.widget_value_3};
    private static final int[] LABEL_IDS = {R.id.widget_label_1, R.id.widget_label_2, R.id.widget_label_3};

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            update(context, appWidgetId);
        }
    }

    /**
     * Redraws every widget of the provider class. Called from a widget's settings screen, the
     * widget being set up is redrawn too, even while the host has not bound it yet.
     */
    protected static void updateWidgets(Context context, Class<? extends BaseWidgetProvider> providerClass, BaseWidgetProvider provider) {
        for (int appWidgetId : AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, providerClass))) {
            provider.update(context, appWidgetId);
        }
        if (context instanceof Activity) {
            int appWidgetId = ((Activity) context).getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                provider.update(context, appWidgetId);
            }
        }
    }

    /**
     * Name reported to analytics when the widget is tapped.
     */
    protected abstract String getWidgetName();

    /**
     * Labels (string resources) of the values shown, at most three.
     */
    protected abstract int[] getLabels();

    /**
     * Downloads the widget's data for the campaign ids (comma separated) and shows it.
     */
    protected abstract void load(Context context, int appWidgetId, RemoteViews views, GetResponseRestApi api, String campaignIds);

    protected void update(Context context, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_stats);
        views.setViewVisibility(R.id.widget_image, View.GONE);
        views.setTextViewText(R.id.widget_subtitle, "");
        int[] labels = getLabels();
        for (int i = 0; i < VALUE_IDS.length; i++) {
            int visibility = i < labels.length ? View.VISIBLE : View.GONE;
            views.setViewVisibility(VALUE_IDS[i], visibility);
            views.setViewVisibility(LABEL_IDS[i], visibility);
            if (i < labels.length) {
                views.setTextViewText(LABEL_IDS[i], context.getString(labels[i]));
                views.setTextViewText(VALUE_IDS[i], "-");
            }
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(context, appWidgetId,
                RouteActivity_.intent(context).widgetName(getWidgetName()).get(), flags));

        String campaignId = WidgetSettingsActivity.getCampaignId(context, appWidgetId);
        boolean loggedIn = !new Settings_(context).login().get().isEmpty();
        views.setTextViewText(R.id.widget_title, loggedIn && AllCampaign.ID.equals(campaignId) ? new AllCampaign().getName() : "");
        AppWidgetManagerProxy.updateAppWidget(context, appWidgetId, views);
        if (!loggedIn || campaignId == null) {
            return;
        }
        GetResponseRestApi api = Connection_.getInstance_(context).getApi();
        // The campaign list gives the campaign's name and, for "all campaigns", every id.
        api.campaigns().observeOn(AndroidSchedulers.mainThread()).subscribe(campaigns -> {
            StringBuilder ids = new StringBuilder();
            for (Campaign campaign : campaigns) {
                if (AllCampaign.ID.equals(campaignId)) {
                    ids.append(ids.length() > 0 ? "," : "").append(campaign.getId());
                } else if (campaign.getId().equals(campaignId)) {
                    ids.append(campaignId);
                    views.setTextViewText(R.id.widget_title, campaign.getName());
                }
            }
            AppWidgetManagerProxy.updateAppWidget(context, appWidgetId, views);
            if (ids.length() > 0) {
                load(context, appWidgetId, views, api, ids.toString());
            }
        }, error -> {
        });
    }

    /**
     * Shows the values (in label order) and sends the views out again.
     */
    protected static void showValues(Context context, int appWidgetId, RemoteViews views, String... values) {
        for (int i = 0; i < values.length; i++) {
            views.setTextViewText(VALUE_IDS[i], values[i]);
        }
        AppWidgetManagerProxy.updateAppWidget(context, appWidgetId, views);
    }
}
