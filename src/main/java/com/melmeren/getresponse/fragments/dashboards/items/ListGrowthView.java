/*
 * Dashboard card that shows how the current campaign's contact list has grown. It shows a contact
 * count, a cumulative plot of net subscribers from campaign creation to now, and net changes for
 * today, yesterday, the last 7 days and the last 30 days. bind sends subscription and removal
 * statistics requests in one batch, and its success callback passes the results to
 * preparePlotData. That method merges them into net values per period and turns them into running
 * totals for drawPlot and the axis legend. The day-by-day figures come from that same data when
 * grouping is DAILY, or from a second pair of daily requests covering the last 32 days.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import com.melmeren.getresponse.api.rest.GetResponseRestApi;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.github.kubatatami.judonetworking.batches.ViewBatch;
import com.github.kubatatami.judonetworking.builders.operators.BinaryOperator;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.dashboard.CustomViewAdapter;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.api.rest.models.DateTimeOperator;
import com.melmeren.getresponse.api.rest.models.Grouping;
import com.melmeren.getresponse.api.rest.models.statistics.StatisticsRemovals;
import com.melmeren.getresponse.api.rest.models.statistics.StatisticsSubscriptions;
import com.melmeren.getresponse.connection.Connection;
import com.melmeren.getresponse.managers.CampaignsManager;
import com.melmeren.getresponse.managers.ContactsManager;
import com.melmeren.getresponse.managers.PermissionManager;
import com.melmeren.getresponse.managers.SubscriptionStatsManager;
import com.melmeren.getresponse.models.dashboard.DashboardManagerItem;
import com.melmeren.getresponse.utils.api.StatisticsUtils;
import com.melmeren.getresponse.utils.data.CollectionUtils;
import com.melmeren.getresponse.utils.data.NumbersUtils;
import com.melmeren.getresponse.views.dashboard.DashboardView;
import com.melmeren.getresponse.views.stats.PlotView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.joda.time.LocalDateTime;

@EViewGroup(R.layout.view_dashboard_list_growth)
public class ListGrowthView extends DashboardView<Void> implements CustomViewAdapter.Clickable {
    @Bean
    protected Connection connection;
    @Bean
    protected SubscriptionStatsManager subscriptionStatsManager;
    @Bean
    protected ContactsManager contactsManager;
    @Bean
    protected CampaignsManager campaignsManager;
    @ViewById(R.id.dashboard_list_growth_plot)
    protected PlotView plotView;
    @ViewById(R.id.dashboard_list_growth_contacts_number)
    protected TextView contactsNumber;
    @ViewById(R.id.plot_bottom_legend_left)
    protected TextView plotBottomLegendLeft;
    @ViewById(R.id.plot_bottom_legend_center)
    protected TextView plotBottomLegendCenter;
    @ViewById(R.id.plot_bottom_legend_right)
    protected TextView plotBottomLegendRight;
    @ViewById(R.id.dashboard_last_30_days_value)
    protected TextView last30days;
    @ViewById(R.id.dashboard_last_7_days_value)
    protected TextView last7days;
    @ViewById(R.id.dashboard_yesterday_value)
    protected TextView yesterday;
    @ViewById(R.id.dashboard_today_value)
    protected TextView today;

    /**
     * Stays true until the first drawPlot, so the plot animates only once per view instance and
     * later rebinds jump straight to full progress.
     */
    private boolean firstOpen = true;

    public static String ITEM_ID = "LIST_GROWTH";

    /**
     * Registers the card with its ID, title, priority and isPermitted as the visibility check.
     */
    public static DashboardManagerItem item = new DashboardManagerItem(ITEM_ID, R.string.list_growth, DashboardManagerItem.PRIORITY_LIST_GROWTH, ListGrowthView::isPermitted);

    public static boolean isPermitted(PermissionManager permissionManager) {
        return permissionManager.isGrantedReadEmailAnalytics();
    }

    public ListGrowthView(Context context) {
        super(context);
    }

    @Override
    public void bind(Void data) {

        // Without a current campaign, bind returns before any view or request is touched, so the
        // card keeps whatever it showed before.
        Campaign campaign = this.data.getCurrentCampaign().get();
        if(campaign == null) {
            return;
        }

        // The count is concatenated with "" so that it reaches the format string as text.
        contactsNumber.setText(getContext().getString(R.string.contacts_number,
                contactsManager.getContactAmount(campaign) + ""));

        LocalDateTime created = campaignsManager.getCampaignCreatedOn(campaign);

        // The creation date picks the grouping, and the same grouping later decides whether the
        // extra daily requests are needed.
        Grouping grouping = StatisticsUtils.getGroupingByDate(created);

        // onSuccess reads the batch results by position, so the calls in run must stay in this
        // order: subscriptions, then removals, then the daily subscriptions and daily removals.
        connection.callInBatch(new ViewBatch.Builder<GetResponseRestApi>(this)
                .run(gr -> {
                    subscriptionStatsManager.subscriptionsStatistics(gr, grouping, null, null);
                    subscriptionStatsManager.removalsStatistics(gr, grouping, null, null);
                    // With a coarser grouping the main data has no per-day values, so a second
                    // pair of DAILY requests supplies them for the today, yesterday, 7-day and
                    // 30-day counters.
                    if(grouping != Grouping.DAILY) {
                        // The window runs from midnight 32 days ago up to now.
                        DateTimeOperator operator = new DateTimeOperator(LocalDateTime.now().minusDays(32).withMillisOfDay(0),
                                LocalDateTime.now());
                        subscriptionStatsManager.subscriptionsStatistics(gr, Grouping.DAILY, operator, null);
                        subscriptionStatsManager.removalsStatistics(gr, Grouping.DAILY, operator, null);
                    }
                })
                .onSuccess((BinaryOperator<Object[]>) objects -> {
                    preparePlotData((Map<String, Map<LocalDateTime, StatisticsSubscriptions>>) objects[0],
                            (Map<String, Map<LocalDateTime, StatisticsRemovals>>) objects[1],
                            created, grouping);

                    // Indices 2 and 3 exist only when the extra daily requests were made, which is
                    // exactly the condition tested here.
                    if(grouping != Grouping.DAILY) {
                        prepareLastMonthData((Map<String, Map<LocalDateTime, StatisticsSubscriptions>>) objects[2],
                                (Map<String, Map<LocalDateTime, StatisticsRemovals>>) objects[3]);
                    }
                }));

    }

    @Override
    public void onClick() {
        getMainActivity().getMenuFragment().openMenuItem(R.id.drawer_contacts, 0);
    }

    /**
     * Merges the daily maps over the same 32-day span that the requests used, then fills the
     * counters.
     */
    public void prepareLastMonthData(Map<String, Map<LocalDateTime, StatisticsSubscriptions>> datedSubscriptions,
                                     Map<String, Map<LocalDateTime, StatisticsRemovals>> datedRemovals) {
        Map<LocalDateTime, Integer> data = StatisticsUtils.mergeSubscribeAndUnsubscribeByData(
                datedSubscriptions,
                datedRemovals,
                LocalDateTime.now().minusDays(32),
                LocalDateTime.now(),
                Grouping.DAILY, true);
        setLastMonthData(data);
    }

    /**
     * Expects at least one date, because the last date after sorting is read as today. The loop
     * sums entries before that one, so today is excluded: i=1 is yesterday and i=7 closes the
     * 7-day sum. With 33 dates, i runs from 1 to 30 and last30days gets 30 days ending yesterday.
     * With fewer than eight dates, i never reaches 7 and last7days is left unchanged.
     */
    private void setLastMonthData(Map<LocalDateTime, Integer> data) {
        List<LocalDateTime> dates = new ArrayList<>(data.keySet());
        Collections.sort(dates);
        NumbersUtils.getPlusMinusFromInt(data.get(dates.get(dates.size() - 1)), today, getContext());
        if(dates.size() >= 2) {
            NumbersUtils.getPlusMinusFromInt(data.get(dates.get(dates.size() - 2)), yesterday, getContext());
            int sum = 0;
            for(int i = 1; i < Math.min(31, dates.size()); i++) {
                sum += data.get(dates.get(dates.size() - i - 1));
                if (i == 7) {
                    NumbersUtils.getPlusMinusFromInt(sum, last7days, getContext());
                }
            }
            NumbersUtils.getPlusMinusFromInt(sum, last30days, getContext());
        } else {
            // With only today available, there is no earlier day to report.
            yesterday.setText("-");
            last7days.setText("-");
            last30days.setText("-");
        }
    }

    /**
     * The merge goes from the creation date to now at the given grouping. The plot shows running
     * totals, not per-period values: nets of 3, -1 and 2 become 3, 2 and 4. With DAILY grouping
     * this same map also fills the counters.
     */
    private void preparePlotData(Map<String, Map<LocalDateTime, StatisticsSubscriptions>> datedSubscriptions,
                                 Map<String, Map<LocalDateTime, StatisticsRemovals>> datedRemovals,
                                 LocalDateTime created, Grouping grouping) {
        Map<LocalDateTime, Integer> data = StatisticsUtils.mergeSubscribeAndUnsubscribeByData(
                datedSubscriptions,
                datedRemovals,
                created,
                LocalDateTime.now(),
                grouping, true);

        // Only here do the counters get filled when bind made no separate daily requests.
        if(grouping.equals(Grouping.DAILY)) {
            setLastMonthData(data);
        }

        List<Integer> valuesList = new ArrayList<>();
        int sum = 0;

        // Dates are sorted so that the running sum and the legend follow time order.
        List<LocalDateTime> dates = new ArrayList<>(data.keySet());
        Collections.sort(dates);
        for (LocalDateTime at : dates) {
            sum += data.get(at);
            valuesList.add(sum);
        }

        drawPlot(valuesList);

        setPlotBottomLegend(grouping, dates);
    }

    /**
     * Labels the first, middle and last dates, with the middle index being (n-1)/2: five dates
     * give indices 0, 2 and 4. An empty list leaves the labels unchanged.
     */
    private void setPlotBottomLegend(Grouping grouping, List<LocalDateTime> dates) {
        String pattern = StatisticsUtils.getLocalDateTimePattern(grouping);
        if(dates.size() > 0) {
            plotBottomLegendLeft.setText(dates.get(0).toString(pattern));
            plotBottomLegendCenter.setText(dates.get((dates.size() - 1) / 2).toString(pattern));
            plotBottomLegendRight.setText(dates.get(dates.size() - 1).toString(pattern));
        }
    }

    private void drawPlot(List<Integer> values) {
        int max = CollectionUtils.getMaxValue(values, 5);
        plotView.setFirstNotZero(true);
        plotView.setIntegerData(values, max);
        plotView.setStyleFilled(true);
        // The axis labels are the top value, half of it and zero, matching the scale passed to
        // setIntegerData.
        plotView.setLegend(NumbersUtils.numberFormatter((double) max), NumbersUtils.numberFormatter(((double) max) / 2), "0");
        if (firstOpen) {
            // On first display, animates the plot's progress property from 0 to 100 over 2000 ms
            // with acceleration.
            ObjectAnimator animator = ObjectAnimator.ofInt(plotView, "progress", 0, 100).setDuration(2000);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.start();
            firstOpen = false;
        } else {
            plotView.setProgress(100);
        }
    }
}
