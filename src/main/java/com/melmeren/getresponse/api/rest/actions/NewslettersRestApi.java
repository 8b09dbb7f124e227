/*
 * Declares newsletter endpoints: one newsletter, its send and email client statistics, statistics
 * across a campaign, filtered lists, and add, draft update, delete and cancel. Every read carries
 * @LocalCache, with @RequestMethod id 7 for newsletter records, 6 for send statistics and 19 for
 * email client statistics, and every write is marked @RejectOnMonkeyTest. Many calls exist twice
 * on one path, once with a Callback or CallbackBuilder returning AsyncResult and once as an RxJava
 * Single or Completable. Overloads differ only in parameter types, so the types of the arguments
 * passed decide which URL is built.
 */
package com.melmeren.getresponse.api.rest.actions;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.annotations.ApiKeyRequired;
import com.github.kubatatami.judonetworking.annotations.Delay;
import com.github.kubatatami.judonetworking.annotations.LocalCache;
import com.github.kubatatami.judonetworking.annotations.RejectOnMonkeyTest;
import com.github.kubatatami.judonetworking.annotations.RequestMethod;
import com.github.kubatatami.judonetworking.builders.CallbackBuilder;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.controllers.json.JsonRestController.JsonPost;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Post;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Rest;
import com.github.kubatatami.judonetworking.transports.HttpTransportLayer.HttpMethod;
import com.melmeren.getresponse.api.rest.models.Grouping;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.api.rest.models.SendStatistics;
import com.melmeren.getresponse.api.rest.models.statistics.ClientStatistics;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

@ApiKeyRequired
public interface NewslettersRestApi {

    /*
       Newsletters
     */

    @LocalCache
    @RequestMethod(id = 7)
    @Rest("newsletters/{0}")
    AsyncResult newsletter(String newsletterId, Callback<Newsletter> callback);

    /**
     * Same path and id as the Callback version above; Java picks this overload when a
     * CallbackBuilder is passed.
     */
    @LocalCache
    @RequestMethod(id = 7)
    @Rest("newsletters/{0}")
    AsyncResult newsletter(String newsletterId, CallbackBuilder<Newsletter> callback);

    @LocalCache
    @RequestMethod(id = 6)
    @Rest("newsletters/{0}/statistics")
    AsyncResult newsletterTotalStatistics(String newsletterId, Callback<List<SendStatistics>> callback);

    @LocalCache
    @RequestMethod(id = 19)
    @Rest("newsletters/{0}/email-client-statistics")
    AsyncResult newsletterEmailClientStatistics(String newsletterId, Callback<ClientStatistics> callback);

    @LocalCache
    @RequestMethod(id = 6)
    @Rest("newsletters/{0}/statistics")
    Single<List<SendStatistics>> newsletterTotalStatistics(String newsletterId);

    @Delay(100)
    @LocalCache
    @RequestMethod(id = 6)
    @Rest("newsletters/{0}/statistics")
    AsyncResult newsletterTotalStatisticsDelayed(String newsletterId, Callback<List<SendStatistics>> callback);

    /**
     * Per-newsletter statistics: {1} is the groupBy value from Grouping, and {2} and {3} are the
     * createdOn range as DateTime.
     */
    @LocalCache
    @RequestMethod(id = 6)
    @Rest("newsletters/{0}/statistics?query[groupBy]={1}&query[createdOn][from]={2}&query[createdOn][to]={3}")
    AsyncResult newsletterStatistics(String newsletterId, Grouping grouping, DateTime from, DateTime to,
                                     Callback<List<SendStatistics>> callback);

    /**
     * These three overloads query newsletters/statistics for a whole campaign and differ only in
     * date bounds: from only, from and to, or none. They take LocalDate, not the DateTime of the
     * per-newsletter call. Because that call also starts with a String, passing a Grouping and two
     * DateTime values is what selects it over these.
     */
    @LocalCache
    @RequestMethod(id = 6)
    @Rest("newsletters/statistics/?query[campaignId]={0}&query[createdOn][from]={1}")
    AsyncResult newsletterStatistics(String campaignId, LocalDate from,
                                     Callback<List<SendStatistics>> callback);

    @LocalCache
    @RequestMethod(id = 6)
    @Rest("newsletters/statistics/?query[campaignId]={0}&query[createdOn][from]={1}&query[createdOn][to]={2}")
    AsyncResult newsletterStatistics(String campaignId, LocalDate from, LocalDate to,
                                     Callback<List<SendStatistics>> callback);

    /**
     * No createdOn filter is sent, so the campaign's statistics are requested without date bounds.
     */
    @LocalCache
    @RequestMethod(id = 6)
    @Rest("newsletters/statistics/?query[campaignId]={0}")
    AsyncResult newsletterStatistics(String campaignId,
                                     Callback<List<SendStatistics>> callback);

    /**
     * Filters by campaign and by the Newsletter.Type in {1}, then sorts by sendOn and then
     * createdOn, both descending, with a fixed perPage of 10000000.
     */
    @LocalCache
    @RequestMethod(id = 7)
    @Rest("newsletters?query[campaignId]={0}&query[type]={1}&sort[sendOn]=desc&sort[createdOn]=desc&perPage=10000000")
    AsyncResult newsletters(String campaignId, Newsletter.Type type,
                            Callback<List<Newsletter>> callback);

    /**
     * Same query as newsletters(campaignId, type), plus query[excludeEditor]=editor_v3.
     */
    @LocalCache
    @RequestMethod(id = 7)
    @Rest("newsletters?query[campaignId]={0}&query[type]={1}&sort[sendOn]=desc&sort[createdOn]=desc&perPage=10000000&query[excludeEditor]=editor_v3")
    AsyncResult newslettersExcludeV3(String campaignId, Newsletter.Type type,
                            Callback<List<Newsletter>> callback);

    /**
     * No campaign filter is sent here, so {0} is the type.
     */
    @LocalCache
    @RequestMethod(id = 7)
    @Rest("newsletters?query[type]={0}&sort[sendOn]=desc&sort[createdOn]=desc&perPage=10000000")
    AsyncResult newsletters(Newsletter.Type type,
                            Callback<List<Newsletter>> callback);

    @LocalCache
    @RequestMethod(id = 7)
    @Rest("newsletters?query[type]={0}&sort[sendOn]=desc&sort[createdOn]=desc&perPage=10000000")
    Single<List<Newsletter>> newsletters(Newsletter.Type type);

    @LocalCache
    @RequestMethod(id = 7)
    @Rest("newsletters?query[campaignId]={0}&query[type]={1}&sort[sendOn]=desc&sort[createdOn]=desc&perPage=10000000")
    Single<List<Newsletter>> newsletters(String campaignId, Newsletter.Type type);

    @RejectOnMonkeyTest
    @RequestMethod
    @JsonPost(singleFlat = true)
    @Rest("newsletters")
    AsyncResult addNewsletter(@Post Newsletter newsletter, Callback<Newsletter> callback);

    /**
     * Draft updates post to the draft subpath rather than the item path used for delete.
     */
    @RejectOnMonkeyTest
    @RequestMethod
    @JsonPost(singleFlat = true)
    @Rest("newsletters/{0}/draft")
    AsyncResult updateDraftNewsletter(String id, @Post Newsletter newsletter, Callback<Newsletter> callback);

    @RejectOnMonkeyTest
    @RequestMethod
    @HttpMethod("DELETE")
    @Rest("newsletters/{0}")
    AsyncResult deleteNewsletter(String id, Callback<Void> callback);

    @RejectOnMonkeyTest
    @RequestMethod
    @HttpMethod("DELETE")
    @Rest("newsletters/{0}")
    Completable deleteNewsletter(String id);

    @RejectOnMonkeyTest
    @RequestMethod
    @HttpMethod("POST")
    @Rest(value = "newsletters/{0}/cancel", mimeType = "application/json")
    AsyncResult cancelScheduled(String id, Callback<Newsletter> callback);

    @RejectOnMonkeyTest
    @RequestMethod
    @HttpMethod("POST")
    @Rest(value = "newsletters/{0}/cancel", mimeType = "application/json")
    Single<Newsletter> cancelScheduled(String id);

}
