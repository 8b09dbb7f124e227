/*
 * Removal variant of the contacts statistics page: it asks for removal statistics, folds
 * StatisticsRemovals values together, and labels slices with the UNSUBSCRIBE field type.
 */
package com.melmeren.getresponse.fragments.contacts.stats.pages;

import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.DateTimeOperator;
import com.melmeren.getresponse.api.rest.models.Grouping;
import com.melmeren.getresponse.api.rest.models.statistics.StatisticsRemovals;
import com.melmeren.getresponse.utils.api.StatisticsUtils;

import java.util.Map;

import org.androidannotations.annotations.EFragment;
import org.joda.time.LocalDateTime;

@EFragment
public class ContactsUnsubscribeStatsPageFragment extends ContactsStatsPageFragment<StatisticsRemovals> {

    @Override
    protected StatisticsUtils.FieldType getType() {
        return StatisticsUtils.FieldType.UNSUBSCRIBE;
    }

    @Override
    protected StatisticsRemovals createStats() {
        return new StatisticsRemovals();
    }

    @Override
    protected void merge(StatisticsRemovals statisticsSubscriptions, StatisticsRemovals statistics) {
        // Folds statistics into the accumulator from createStats; the first parameter keeps the
        // base class's name even though it holds removals here.
        StatisticsRemovals.merge(statisticsSubscriptions, statistics);
    }

    @Override
    protected void callStatsApi(DateTimeOperator dateTimeOperator, Grouping grouping, Callback<Map<String, Map<LocalDateTime, StatisticsRemovals>>> callback) {
        // Same grouping-then-operator argument order as the subscribe page, but it goes to the
        // removals request.
        subscriptionStatsManager.removalsStatistics(grouping, dateTimeOperator, callback);
    }

    @Override
    protected int getEmptyTextRes() {
        // Empty-view text for this page, a separate resource from the subscribe page's no_entries.
        return R.string.no_entries2;
    }
}
