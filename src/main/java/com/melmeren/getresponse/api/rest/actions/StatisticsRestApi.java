// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.actions;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.annotations.ApiKeyRequired;
import com.github.kubatatami.judonetworking.annotations.LocalCache;
import com.github.kubatatami.judonetworking.annotations.RequestMethod;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Rest;
import com.melmeren.getresponse.api.rest.models.Grouping;
import com.melmeren.getresponse.api.rest.models.Location;
import com.melmeren.getresponse.api.rest.models.statistics.StatisticsRemovals;
import com.melmeren.getresponse.api.rest.models.statistics.StatisticsSubscribers;
import com.melmeren.getresponse.api.rest.models.statistics.StatisticsSubscriptions;
import com.melmeren.getresponse.api.rest.models.statistics.StatisticsSummary;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * Campaign statistics are keyed by campaign id;
 * {0} is a campaign id or a comma-joined list of them. Summary uses id 2 (cleared before a forced
 * download), locations 3, the grouped statistics 11.
 */
@ApiKeyRequired
public interface StatisticsRestApi {

    /**
     * Callback form. It shares id 2 with the Rx form, so clearing id 2 covers both.
     */
    @LocalCache
    @RequestMethod(id = 2)
    @Rest("campaigns/statistics/summary")
    AsyncResult summary(Callback<Map<String, StatisticsSummary>> callback);

    /**
     * Rx form of the same cached summary.
     */
    @LocalCache
    @RequestMethod(id = 2)
    @Rest("campaigns/statistics/summary")
    Single<Map<String, StatisticsSummary>> summary();

    /**
     * from and to go into the URL as DATE_TIME text with the device offset, e.g.
     * "2020-01-01T00:00:00+0100". Inner keys are parsed by DateTimeModule's key deserializer,
     * which moves offset keys into the device zone.
     */
    @LocalCache
    @RequestMethod(id = 11)
    @Rest("campaigns/statistics/subscriptions?query[campaignId]={0}&query[groupBy]={1}&query[createdOn][from]={2}&query[createdOn][to]={3}")
    AsyncResult campaignSubscriptions(String campaignId, Grouping grouping, LocalDateTime from, LocalDateTime to,
                                      Callback<Map<String, Map<LocalDateTime, StatisticsSubscriptions>>> callback);

    /**
     * Only a lower createdOn bound is sent.
     */
    @LocalCache
    @RequestMethod(id = 11)
    @Rest("campaigns/statistics/subscriptions?query[campaignId]={0}&query[groupBy]={1}&query[createdOn][from]={2}")
    AsyncResult campaignSubscriptions(String campaignId, Grouping grouping, LocalDateTime from,
                                      Callback<Map<String, Map<LocalDateTime, StatisticsSubscriptions>>> callback);

    /**
     * The query has no createdOn bound at all.
     */
    @LocalCache
    @RequestMethod(id = 11)
    @Rest("campaigns/statistics/subscriptions?query[campaignId]={0}&query[groupBy]={1}")
    AsyncResult campaignSubscriptions(String campaignId, Grouping grouping,
                                      Callback<Map<String, Map<LocalDateTime, StatisticsSubscriptions>>> callback);

    /**
     * Same shape and id as the subscriptions overloads, only for the removals path.
     */
    @LocalCache
    @RequestMethod(id = 11)
    @Rest("campaigns/statistics/removals?query[campaignId]={0}&query[groupBy]={1}&query[createdOn][from]={2}&query[createdOn][to]={3}")
    AsyncResult campaignRemovals(String campaignId, Grouping grouping, LocalDateTime from, LocalDateTime to,
                                 Callback<Map<String, Map<LocalDateTime, StatisticsRemovals>>> callback);

    /**
     * Lower bound only.
     */
    @LocalCache
    @RequestMethod(id = 11)
    @Rest("campaigns/statistics/removals?query[campaignId]={0}&query[groupBy]={1}&query[createdOn][from]={2}")
    AsyncResult campaignRemovals(String campaignId, Grouping grouping, LocalDateTime from,
                                 Callback<Map<String, Map<LocalDateTime, StatisticsRemovals>>> callback);

    /**
     * No createdOn bound.
     */
    @LocalCache
    @RequestMethod(id = 11)
    @Rest("campaigns/statistics/removals?query[campaignId]={0}&query[groupBy]={1}")
    AsyncResult campaignRemovals(String campaignId, Grouping grouping,
                                 Callback<Map<String, Map<LocalDateTime, StatisticsRemovals>>> callback);

    /**
     * Here the dates are {1} and {2} and the grouping is {3}, so the parameter order differs from
     * the other grouped calls. LocalDate prints as "yyyy-MM-dd". The result is a list, not a map.
     */
    @LocalCache
    @RequestMethod(id = 11)
    @Rest("campaigns/statistics/list-size?query[campaignId]={0}&query[createdOn][from]={1}&query[createdOn][to]={2}&query[groupBy]={3}")
    AsyncResult listSize(String campaignId, LocalDate from, LocalDate to, Grouping grouping,
                         Callback<List<StatisticsSubscribers>> callback);

    /**
     * Results are keyed by country code.
     */
    @LocalCache
    @RequestMethod(id = 3)
    @Rest("campaigns/statistics/locations?query[campaignId]={0}&query[createdOn][from]={1}&query[createdOn][to]={2}")
    AsyncResult locationsFromTo(String campaignId, LocalDate from, LocalDate to, Callback<Map<String, Location>> callback);

    /**
     * Lower bound only, same id 3 as the other location calls.
     */
    @LocalCache
    @RequestMethod(id = 3)
    @Rest("campaigns/statistics/locations?query[campaignId]={0}&query[createdOn][from]={1}")
    AsyncResult locationsFrom(String campaignId, LocalDate from, Callback<Map<String, Location>> callback);

    /**
     * Upper bound only.
     */
    @LocalCache
    @RequestMethod(id = 3)
    @Rest("campaigns/statistics/locations?query[campaignId]={0}&query[createdOn][to]={1}")
    AsyncResult locationsTo(String campaignId, LocalDate to, Callback<Map<String, Location>> callback);

    /**
     * No createdOn bound.
     */
    @LocalCache
    @RequestMethod(id = 3)
    @Rest("campaigns/statistics/locations?query[campaignId]={0}")
    AsyncResult locations(String campaignId, Callback<Map<String, Location>> callback);
}
