/*
 * Shows the last delivered broadcast newsletter of the chosen campaigns. After the base class has
 * resolved the campaign ids, load fetches the broadcast newsletters and keeps the delivered ones.
 * From those it picks the last, shows its subject and, if showsThumbnail allows, its image. It
 * then fetches that newsletter's total statistics and hands them to the overridable showValues
 * hook. The small variant overrides only these two hooks. Errors from either request are dropped,
 * so the values keep showing "-".
 */
package com.melmeren.getresponse.widgets;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.GetResponseRestApi;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.api.rest.models.SendStatistics;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.utils.NewsletterUtils;
import com.melmeren.getresponse.utils.data.NumbersUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Widget with the campaign's last delivered newsletter: its subject and thumbnail, and how many it
 * was delivered to, opened and clicked by (unique, in percent).
 */
public class LastMessageWidgetProvider extends BaseWidgetProvider {

    /**
     * A new instance is passed because the static base updateWidgets calls update on it for each
     * widget id.
     */
    public static void updateWidgets(Context context) {
        updateWidgets(context, LastMessageWidgetProvider.class, new LastMessageWidgetProvider());
    }

    @Override
    protected String getWidgetName() {
        return "Last Message";
    }

    @Override
    protected int[] getLabels() {
        return new int[]{R.string.delivered, R.string.opened, R.string.clicked};
    }

    /**
     * This is a hook for subclasses. When it returns false, the image view stays GONE as the base
     * update left it.
     */
    protected boolean showsThumbnail() {
        return true;
    }

    @Override
    protected void load(Context context, int appWidgetId, RemoteViews views, GetResponseRestApi api, String campaignIds) {
        api.newsletters(campaignIds, Newsletter.Type.BROADCAST).observeOn(AndroidSchedulers.mainThread()).subscribe(newsletters -> {
            // Filtering comes before the pick, so getLastDelivered only ever chooses among
            // delivered newsletters.
            List<Newsletter> delivered = new ArrayList<>();
            for (Newsletter newsletter : newsletters) {
                if (newsletter.isDelivered()) {
                    delivered.add(newsletter);
                }
            }
            Newsletter last = NewsletterUtils.getLastDelivered(delivered);
            // When nothing is picked, the subtitle says there are no messages, the values stay "-"
            // and no statistics request is made.
            if (last == null) {
                views.setTextViewText(R.id.widget_subtitle, context.getString(R.string.no_messages));
                AppWidgetManagerProxy.updateAppWidget(context, appWidgetId, views);
                return;
            }
            views.setTextViewText(R.id.widget_subtitle, last.getSubject());
            // The subtitle is sent out at once, before the image and the statistics arrive.
            AppWidgetManagerProxy.updateAppWidget(context, appWidgetId, views);
            if (showsThumbnail()) {
                // Visibility is set on the shared views before they are passed to ImageManager
                // together with the widget id.
                views.setViewVisibility(R.id.widget_image, View.VISIBLE);
                ImageManager_.getInstance_(context).showImageOnRemoteViews(
                        last.getImageUrl(Connection_.getInstance_(context).getImageDomain(), true), views, R.id.widget_image, appWidgetId);
            }
            api.newsletterTotalStatistics(last.getId()).observeOn(AndroidSchedulers.mainThread()).subscribe(statistics -> {
                // An empty statistics list still fills the values, from a newly built
                // SendStatistics, instead of leaving the dashes.
                SendStatistics stats = statistics.isEmpty() ? new SendStatistics() : statistics.get(0);
                showValues(context, appWidgetId, views, stats);
            }, error -> {
            });
        }, error -> {
        });
    }

    protected void showValues(Context context, int appWidgetId, RemoteViews views, SendStatistics stats) {
        // Delivered is formatted by NumbersUtils, and the two percentages get a "%" suffix. The
        // order matches getLabels: delivered, opened, clicked.
        showValues(context, appWidgetId, views, NumbersUtils.formatNumber(stats.getDelivered()),
                stats.getUniqueOpenedPercent() + "%", stats.getUniqueClickedPercent() + "%");
    }
}
