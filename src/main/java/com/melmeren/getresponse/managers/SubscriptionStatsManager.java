/*
 * Requests subscription and removal statistics for the current campaign, in most cases after
 * checking read access to email analytics and choosing the API overload from the bounds that are
 * set. subscriptionStatisticContainer groups several of these requests into one batch and fills a
 * shared container through per-request success callbacks. The batch result is that container.
 * getAsyncRecentItems turns daily list-size data into activity items appended to a caller-owned
 * list.
 */
package com.melmeren.getresponse.managers;

import com.github.kubatatami.judonetworking.batches.WrapBatch;
import com.github.kubatatami.judonetworking.builders.operators.BinaryFunction;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.melmeren.getresponse.api.rest.GetResponseRestApi;
import com.melmeren.getresponse.api.rest.models.DateTimeOperator;
import com.melmeren.getresponse.api.rest.models.Grouping;
import com.melmeren.getresponse.api.rest.models.statistics.StatisticsRemovals;
import com.melmeren.getresponse.api.rest.models.statistics.StatisticsSubscribers;
import com.melmeren.getresponse.api.rest.models.statistics.StatisticsSubscriptions;
import com.melmeren.getresponse.fragments.account_activity.items.ContactsSubscriptionView;
import com.melmeren.getresponse.fragments.account_activity.items.ContactsSubscriptionView_;
import com.melmeren.getresponse.models.DateOperatorType;
import com.melmeren.getresponse.models.account_activity.AccountActivityItem;
import com.melmeren.getresponse.models.contacts.StatisticsSubscriptionsContainer;
import com.melmeren.getresponse.utils.DatePeriodUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

@EBean(scope = EBean.Scope.Singleton)
public class SubscriptionStatsManager extends Manager {

    public void subscriptionsStatistics(Grouping grouping, DateTimeOperator dateOperator, Callback<Map<String, Map<LocalDateTime, StatisticsSubscriptions>>> resultCallback) {
        // Uses the connection's regular API instead of a batch API.
        subscriptionsStatistics(connection.getApi(), grouping, dateOperator, resultCallback);
    }

    public void removalsStatistics(Grouping grouping, DateTimeOperator dateOperator, Callback<Map<String, Map<LocalDateTime, StatisticsRemovals>>> resultCallback) {
        removalsStatistics(connection.getApi(), grouping, dateOperator, resultCallback);
    }

    public void subscriptionStatisticContainer(Grouping grouping, DateTimeOperator dateTimeOperator, DateOperatorType dateOperatorType, Callback<StatisticsSubscriptionsContainer> resultCallback) {
        StatisticsSubscriptionsContainer statisticsSubscriptionsContainer = new StatisticsSubscriptionsContainer();
        // One container is shared by every sub-request; each success callback writes its own part,
        // and the batch hands the same container to resultCallback.
        connection.callInBatch(new WrapBatch.Builder<GetResponseRestApi>(resultCallback).run((restApi) -> {
            // The sub-callbacks handle only success, so a part whose request fails keeps its
            // initial value in the container.
            subscriptionsStatistics(restApi, grouping, dateTimeOperator, new Callback.Builder<Map<String, Map<LocalDateTime, StatisticsSubscriptions>>>().onSuccess(statisticsSubscriptionsContainer::setSubscriptionsStatistics).build());
            removalsStatistics(restApi, grouping, dateTimeOperator, new Callback.Builder<Map<String, Map<LocalDateTime, StatisticsRemovals>>>().onSuccess(statisticsSubscriptionsContainer::setRemovalsStatistics).build());
            // Previous-period totals are requested only for period types that have a preceding
            // period, not for ALL_TIME or CUSTOM.
            if (!Arrays.asList(DateOperatorType.ALL_TIME, DateOperatorType.CUSTOM).contains(dateOperatorType)) {
                // The previous-period operator is built separately for each of the two calls.
                subscriptionsStatistics(restApi, Grouping.TOTAL, DatePeriodUtils.createPreviousPeriodOperatorForType(dateOperatorType), new Callback.Builder<Map<String, Map<LocalDateTime, StatisticsSubscriptions>>>().onSuccess(statisticsSubscriptionsContainer::setPrevSubscriptionsStatistics).build());
                removalsStatistics(restApi, Grouping.TOTAL, DatePeriodUtils.createPreviousPeriodOperatorForType(dateOperatorType), new Callback.Builder<Map<String, Map<LocalDateTime, StatisticsRemovals>>>().onSuccess(statisticsSubscriptionsContainer::setPrevRemovalsStatistics).build());
            }
        }).onSuccess((BinaryFunction<Object[], StatisticsSubscriptionsContainer>) (objects) -> statisticsSubscriptionsContainer));
    }

    /**
     * A null operator, or one with neither bound set, requests all data. When permission is
     * missing, an empty map is delivered synchronously and no request is made.
     */
    public void subscriptionsStatistics(GetResponseRestApi restApi, Grouping grouping, DateTimeOperator dateOperator, Callback<Map<String, Map<LocalDateTime, StatisticsSubscriptions>>> resultCallback) {
        if (!permissionManager.isGrantedReadEmailAnalytics()) {
            putValueToCallback(resultCallback, new HashMap<>());
        } else if (dateOperator != null && dateOperator.to != null) {
            restApi.campaignSubscriptions(getCurrentCampaignRestId(), grouping, dateOperator.from, dateOperator.to, resultCallback);
        } else if (dateOperator != null && dateOperator.from != null) {
            restApi.campaignSubscriptions(getCurrentCampaignRestId(), grouping, dateOperator.from, resultCallback);
        } else {
            restApi.campaignSubscriptions(getCurrentCampaignRestId(), grouping, resultCallback);
        }
    }

    /**
     * The branches mirror subscriptionsStatistics, differing only in calling the removals
     * endpoints.
     */
    public void removalsStatistics(GetResponseRestApi restApi, Grouping grouping, DateTimeOperator dateOperator, Callback<Map<String, Map<LocalDateTime, StatisticsRemovals>>> resultCallback) {
        if (!permissionManager.isGrantedReadEmailAnalytics()) {
            putValueToCallback(resultCallback, new HashMap<>());
        } else if (dateOperator != null && dateOperator.to != null) {
            restApi.campaignRemovals(getCurrentCampaignRestId(), grouping, dateOperator.from, dateOperator.to, resultCallback);
        } else if (dateOperator != null && dateOperator.from != null) {
            restApi.campaignRemovals(getCurrentCampaignRestId(), grouping, dateOperator.from, resultCallback);
        } else {
            restApi.campaignRemovals(getCurrentCampaignRestId(), grouping, resultCallback);
        }
    }

    /**
     * Requests daily list-size data from startDate to today. Items are appended to retList only
     * when the response arrives, not before the method returns.
     */
    public void getAsyncRecentItems(GetResponseRestApi restApi, LocalDate startDate, List<AccountActivityItem<?, ?>> retList) {
        restApi.listSize(getCurrentCampaignRestId(), startDate, LocalDate.now(), Grouping.DAILY, new Callback.Builder<List<StatisticsSubscribers>>().onSuccess((statisticsSubscribers -> {
            // A null response adds nothing to the list.
            if (statisticsSubscribers != null) {
                for (StatisticsSubscribers statisticsSubscriber : statisticsSubscribers) {
                    // Only days that gained subscribers become items, e.g. daily additions of 0, 3
                    // and 0 produce one item.
                    if (statisticsSubscriber.getAddedSubscribers() > 0) {
                        retList.add(new AccountActivityItem<>(ContactsSubscriptionView.getDisplayDate(statisticsSubscriber), ContactsSubscriptionView_.class, statisticsSubscriber));
                    }
                }
            }
        })).build());
    }
}
