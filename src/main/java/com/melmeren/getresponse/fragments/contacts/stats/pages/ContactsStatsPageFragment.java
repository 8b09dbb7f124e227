/*
 * Base page for contact statistics pie charts. Once its views are bound, it reads the page's time
 * type and asks a subclass hook for grouped statistics. It then turns the reply into chart items.
 * The reply maps keys to per-time maps of T, and every T is folded into one fresh T through
 * createStats and merge, whose named counts become slices. Subclasses choose the API call, the
 * statistics type, the label lookup type and the empty text.
 */
package com.melmeren.getresponse.fragments.contacts.stats.pages;

import android.view.View;

import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.callbacks.FragmentCallback;
import com.melmeren.getresponse.api.rest.models.DateTimeOperator;
import com.melmeren.getresponse.api.rest.models.Grouping;
import com.melmeren.getresponse.api.rest.models.statistics.Statistics;
import com.melmeren.getresponse.fragments.base.details.PageStatsFragment;
import com.melmeren.getresponse.managers.SubscriptionStatsManager;
import com.melmeren.getresponse.models.DateOperatorType;
import com.melmeren.getresponse.utils.api.StatisticsUtils;
import com.melmeren.getresponse.utils.api.SubscriptionStatsComparator;
import com.melmeren.getresponse.utils.contacts.ContactsStatsUtils;
import com.melmeren.getresponse.views.stats.MultiValuePieChartView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.joda.time.LocalDateTime;

@EFragment
public abstract class ContactsStatsPageFragment<T extends Statistics> extends PageStatsFragment {

    @Bean
    protected ContactsStatsUtils contactsStatsUtils;

    @Bean
    protected SubscriptionStatsManager subscriptionStatsManager;

    @FragmentArg
    protected DateOperatorType timeType;

    /**
     * Needs customDatesView and emptyView already bound, since both are used before the request is
     * sent.
     */
    @AfterViews
    protected void start() {
        customDatesView.setVisibility(View.VISIBLE);
        emptyView.setText(getString(getEmptyTextRes()));
        // Operator and grouping are both derived from timeType, which is null when the fragment
        // argument was never set.
        DateTimeOperator dateTimeOperator = contactsStatsUtils.getDateTimeOperator(timeType);
        Grouping grouping = contactsStatsUtils.getGrouping(timeType);
        contactsStatsUtils.initializeCustomDatesView(customDatesView, timeType, null);
        callStatsApi(dateTimeOperator, grouping, new FragmentCallback.Builder<Map<String, Map<LocalDateTime, T>>>(this)
                .onSuccess(result -> {
                    // A zero total skips aggregation entirely and shows an empty item list with
                    // count 0 instead of building slices.
                    int count = StatisticsUtils.countSubscription(result);
                    if (count != 0) {
                        calcSubscriptionPercentStats(result, count);
                    } else {
                        showStats(count, new ArrayList<>());
                    }
                })
                .onFinish(() -> hideProgress())
                .build());
    }

    /**
     * Every T under every key and time bucket is merged into one accumulator; keys and timestamps
     * are discarded, so the totals depend only on how merge combines values.
     */
    private Map<String, Integer> getStatisticsSubscriptions(Map<String, Map<LocalDateTime, T>> result) {
        T statisticsSubscriptions = createStats();
        for (Map<LocalDateTime, T> map : result.values()) {
            for (T statistics : map.values()) {
                merge(statisticsSubscriptions, statistics);
            }
        }
        return statisticsSubscriptions.getMapWithNames();
    }

    private void calcSubscriptionPercentStats(Map<String, Map<LocalDateTime, T>> result, int count) {
        Map<String, Integer> subscriptions = getStatisticsSubscriptions(result);
        // Chart order comes from SubscriptionStatsComparator built over the totals; TreeMap treats
        // names that this comparator ranks equal as one key, so the comparator also decides which
        // names survive.
        Map<String, Integer> data = new TreeMap<>(new SubscriptionStatsComparator(subscriptions));
        data.putAll(subscriptions);
        List<MultiValuePieChartView.StatItem> stats = new ArrayList<>(data.size());
        for (Map.Entry<String, Integer> entry : data.entrySet()) {
            // Names with a zero or negative total get no slice: totals {a=5, b=0, c=3} yield items
            // for a and c only, while the count passed to showStats is still the total computed in
            // start().
            if (entry.getValue() > 0) {
                stats.add(new MultiValuePieChartView.StatItem(StatisticsUtils.getStringIdResourceByName(entry.getKey(), getType(), getActivity()), entry.getValue()));
            }
        }
        showStats(count, stats);
    }

    /**
     * Implementations must eventually invoke the callback with the same nested map shape that
     * start() unpacks.
     */
    protected abstract void callStatsApi(DateTimeOperator dateTimeOperator, Grouping grouping, Callback<Map<String, Map<LocalDateTime, T>>> callback);

    protected abstract StatisticsUtils.FieldType getType();

    protected abstract T createStats();

    protected abstract void merge(T statisticsSubscriptions, T statistics);
    
}
