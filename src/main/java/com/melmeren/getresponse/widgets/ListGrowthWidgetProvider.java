/*
 * Computes the net list growth of the campaigns. It requests daily subscription counts over a
 * 30-day window. Only when that succeeds does it request the daily removal counts over the same
 * window, so the two calls run one after the other. Both maps are then summed into today, 7-day
 * and 30-day totals, with removals counted as negative. Each total is shown with a sign through
 * formatNumberWithPlus.
 */
package com.melmeren.getresponse.widgets;

import android.content.Context;
import android.widget.RemoteViews;

import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.GetResponseRestApi;
import com.melmeren.getresponse.api.rest.models.Grouping;
import com.melmeren.getresponse.api.rest.models.statistics.Statistics;
import com.melmeren.getresponse.api.rest.models.statistics.StatisticsRemovals;
import com.melmeren.getresponse.api.rest.models.statistics.StatisticsSubscriptions;
import com.melmeren.getresponse.utils.data.NumbersUtils;

import org.joda.time.LocalDateTime;

import java.util.Map;

/**
 * Widget with the campaign's list growth: new contacts less removed ones today, in the last 7 days
 * and in the last 30 days (today included).
 */
public class ListGrowthWidgetProvider extends BaseWidgetProvider {

    /**
     * Window length in days, today included, so the window starts DAYS - 1 days before today.
     */
    private static final int DAYS = 30;
    /**
     * Week length in days, also counting today, used for the middle sum.
     */
    private static final int WEEK = 7;

    public static void updateWidgets(Context context) {
        updateWidgets(context, ListGrowthWidgetProvider.class, new ListGrowthWidgetProvider());
    }

    @Override
    protected String getWidgetName() {
        return "List Growth";
    }

    @Override
    protected int[] getLabels() {
        return new int[]{R.string.today, R.string.last_7_days, R.string.last_30_days};
    }

    @Override
    protected void load(Context context, int appWidgetId, RemoteViews views, GetResponseRestApi api, String campaignIds) {
        views.setTextViewText(R.id.widget_subtitle, context.getString(R.string.list_growth));
        // Today's midnight; any day keyed at or after it counts toward today.
        LocalDateTime today = LocalDateTime.now().withMillisOfDay(0);
        // Today's midnight minus 29 days gives 30 calendar days ending with today.
        LocalDateTime from = today.minusDays(DAYS - 1);
        // The end is now, so the partly elapsed current day is included.
        api.campaignSubscriptions(campaignIds, Grouping.DAILY, from, LocalDateTime.now(),
                new Callback.Builder<Map<String, Map<LocalDateTime, StatisticsSubscriptions>>>()
                        .onSuccess(subscriptions -> api.campaignRemovals(campaignIds, Grouping.DAILY, from, LocalDateTime.now(),
                                new Callback.Builder<Map<String, Map<LocalDateTime, StatisticsRemovals>>>()
                                        .onSuccess(removals -> {
                                            // Index 0 holds today, 1 the last 7 days and 2 the
                                            // last 30 days.
                                            int[] growth = new int[3];
                                            // Example: 5 new contacts and 2 removals on today's
                                            // date give +3 in all three slots, since today also
                                            // falls in the week and the month.
                                            add(growth, subscriptions, today, 1);
                                            add(growth, removals, today, -1);
                                            showValues(context, appWidgetId, views, NumbersUtils.formatNumberWithPlus(growth[0]),
                                                    NumbersUtils.formatNumberWithPlus(growth[1]), NumbersUtils.formatNumberWithPlus(growth[2]));
                                        })
                                        .build()))
                        .build());
    }

    /**
     * Adds the daily counts of every campaign, times sign, to today's, the week's and the month's
     * sums.
     */
    private static <T extends Statistics> void add(int[] growth, Map<String, Map<LocalDateTime, T>> statistics, LocalDateTime today, int sign) {
        // A null map adds nothing, so the totals then reflect only the other side.
        if (statistics == null) {
            return;
        }
        // The maps of all campaigns are merged into the same three sums.
        for (Map<LocalDateTime, T> days : statistics.values()) {
            for (Map.Entry<LocalDateTime, T> day : days.entrySet()) {
                int count = sign * day.getValue().getSummary();
                // A day keyed at today's midnight or later.
                if (!day.getKey().isBefore(today)) {
                    growth[0] += count;
                }
                // today.minusDays(6) marks the start of the 7 days ending with today.
                if (!day.getKey().isBefore(today.minusDays(WEEK - 1))) {
                    growth[1] += count;
                }
                // Every returned day is added to the 30-day sum; this relies on the request window
                // starting at from.
                growth[2] += count;
            }
        }
    }
}
