/*
 * Subscription variant of the contacts statistics page: it requests subscription statistics, folds
 * StatisticsSubscriptions values together, and resolves slice labels with the SUBSCRIBE field
 * type.
 */
package com.melmeren.getresponse.fragments.contacts.stats.pages;

import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.DateTimeOperator;
import com.melmeren.getresponse.api.rest.models.Grouping;
import com.melmeren.getresponse.api.rest.models.statistics.StatisticsSubscriptions;
import com.melmeren.getresponse.utils.api.StatisticsUtils;

import java.util.Map;

import org.androidannotations.annotations.EFragment;
import org.joda.time.LocalDateTime;

@EFragment
public class ContactsSubscribeStatsPageFragment extends ContactsStatsPageFragment<StatisticsSubscriptions> {

    @Override
    protected StatisticsUtils.FieldType getType() {
        return StatisticsUtils.FieldType.SUBSCRIBE;
    }

    @Override
    protected StatisticsSubscriptions createStats() {
        return new StatisticsSubscriptions();
    }

    @Override
    protected void merge(StatisticsSubscriptions statisticsSubscriptions, StatisticsSubscriptions statistics) {
        // Delegates to the static merge, which folds statistics into the accumulator created by
        // createStats.
        StatisticsSubscriptions.merge(statisticsSubscriptions, statistics);
    }

    @Override
    protected void callStatsApi(DateTimeOperator dateTimeOperator, Grouping grouping, Callback<Map<String, Map<LocalDateTime, StatisticsSubscriptions>>> callback) {
        // The manager takes grouping before the date operator, the reverse of this hook's
        // parameter order.
        subscriptionStatsManager.subscriptionsStatistics(grouping, dateTimeOperator, callback);
    }

    @Override
    protected int getEmptyTextRes() {
        // Text that start() places in the empty view for this page.
        return R.string.no_entries;
    }
}
