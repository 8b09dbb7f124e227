/*
 * Narrows the last message widget to two values: it keeps the parent's newsletter loading, turns
 * the thumbnail off and overrides the values step so that only the unique open and click
 * percentages are shown.
 */
package com.melmeren.getresponse.widgets;

import android.content.Context;
import android.widget.RemoteViews;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.SendStatistics;

/**
 * The small last message widget: the last delivered newsletter's subject with its open and click
 * rates, without the thumbnail.
 */
public class LastMessageSmallWidgetProvider extends LastMessageWidgetProvider {

    public static void updateWidgets(Context context) {
        // The static base updateWidgets needs an instance to call update on, which is why a new
        // provider is built here.
        updateWidgets(context, LastMessageSmallWidgetProvider.class, new LastMessageSmallWidgetProvider());
    }

    @Override
    protected String getWidgetName() {
        return "Last Message Small";
    }

    @Override
    protected int[] getLabels() {
        return new int[]{R.string.opened, R.string.clicked};
    }

    @Override
    protected boolean showsThumbnail() {
        return false;
    }

    @Override
    protected void showValues(Context context, int appWidgetId, RemoteViews views, SendStatistics stats) {
        // The values go in getLabels order, opened then clicked. The third value slot stays hidden
        // because the base update hides every slot past the two labels.
        showValues(context, appWidgetId, views, stats.getUniqueOpenedPercent() + "%", stats.getUniqueClickedPercent() + "%");
    }
}
