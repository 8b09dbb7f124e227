/*
 * Declares autoresponder endpoints: reading one autoresponder or a campaign's list, send and email
 * client statistics, and create, edit, status change and delete. Every read is marked @LocalCache,
 * and every write is marked @RejectOnMonkeyTest with no cache annotation. Many calls come in pairs
 * on one path: one takes a Callback or CallbackBuilder and returns an AsyncResult, the other
 * returns an RxJava Single or Completable. The @RequestMethod ids group the reads: 4 for
 * autoresponder records, 5 for send statistics and 20 for email client statistics, while writes
 * leave the id unset.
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
import com.melmeren.getresponse.api.rest.models.Autoresponder;
import com.melmeren.getresponse.api.rest.models.Grouping;
import com.melmeren.getresponse.api.rest.models.SendStatistics;
import com.melmeren.getresponse.api.rest.models.Status;
import com.melmeren.getresponse.api.rest.models.statistics.ClientStatistics;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import org.joda.time.DateTime;

@ApiKeyRequired
public interface AutorespondersRestApi {

    @LocalCache
    @RequestMethod(id = 4)
    @Rest("autoresponders/{0}")
    AsyncResult autoresponder(String id, CallbackBuilder<Autoresponder> callbackBuilder);

    @LocalCache
    @RequestMethod(id = 4)
    @Rest("autoresponders/{0}")
    Single<Autoresponder> autoresponder(String id);

    @LocalCache
    @RequestMethod(id = 5)
    @Rest("autoresponders/{0}/statistics")
    AsyncResult autoresponderTotalStatistics(String id, Callback<List<SendStatistics>> callback);

    @LocalCache
    @RequestMethod(id = 5)
    @Rest("autoresponders/{0}/statistics")
    Single<List<SendStatistics>> autoresponderTotalStatistics(String id);

    @LocalCache
    @Delay(100)
    @RequestMethod(id = 5)
    @Rest("autoresponders/{0}/statistics")
    AsyncResult autoresponderTotalStatisticsDelayed(String id, CallbackBuilder<List<SendStatistics>> callback);

    /**
     * Placeholders map by position: {0} is id, {1} the grouping, and {2} and {3} the from and to
     * bounds of createdOn. The library turns the Grouping and both DateTime values into URL text,
     * not this interface.
     */
    @LocalCache
    @RequestMethod(id = 5)
    @Rest("autoresponders/{0}/statistics?query[groupBy]={1}&query[createdOn][from]={2}&query[createdOn][to]={3}")
    AsyncResult autoresponderStatistics(String id, Grouping grouping, DateTime from, DateTime to, Callback<List<SendStatistics>> callback);

    @LocalCache
    @RequestMethod(id = 20)
    @Rest("autoresponders/{0}/email-client-statistics")
    AsyncResult autoresponderEmailClientStatistics(String id, Callback<ClientStatistics> callback);

    /**
     * Lists a campaign's autoresponders sorted by createdOn ascending, with a fixed perPage of
     * 10000000 and no page parameter.
     */
    @LocalCache
    @RequestMethod(id = 4)
    @Rest("autoresponders/?query[campaignId]={0}&perPage=10000000&sort[createdOn]=asc")
    AsyncResult autoresponders(String campaignId, CallbackBuilder<List<Autoresponder>> callback);

    @LocalCache
    @RequestMethod(id = 4)
    @Rest("autoresponders/?query[campaignId]={0}&perPage=10000000&sort[createdOn]=asc")
    Single<List<Autoresponder>> autoresponders(String campaignId);

    @RejectOnMonkeyTest
    @RequestMethod
    @JsonPost(singleFlat = true)
    @Rest("autoresponders")
    AsyncResult addAutoresponder(@Post Autoresponder autoresponder, Callback<Autoresponder> callback);

    /**
     * Edit posts to the item path, where {0} is id, with the same body style as add.
     */
    @RejectOnMonkeyTest
    @RequestMethod
    @JsonPost(singleFlat = true)
    @Rest("autoresponders/{0}")
    AsyncResult editAutoresponder(String id, @Post Autoresponder autoresponder, Callback<Autoresponder> callback);

    /**
     * Posts to the same path as editAutoresponder but sends only the Status, under the name
     * status.
     */
    @RejectOnMonkeyTest
    @RequestMethod
    @JsonPost
    @Rest("autoresponders/{0}")
    AsyncResult changeAutoresponderStatus(String id, @Post("status") Status status, Callback<Autoresponder> callback);

    @RejectOnMonkeyTest
    @RequestMethod
    @JsonPost
    @Rest("autoresponders/{0}")
    Single<Autoresponder> changeAutoresponderStatus(String id, @Post("status") Status status);

    /**
     * The callback is typed Void, so success carries no value; the Completable overload below
     * likewise only signals completion or error.
     */
    @RejectOnMonkeyTest
    @RequestMethod
    @HttpMethod("DELETE")
    @Rest("autoresponders/{0}")
    AsyncResult deleteAutoresponder(String id, Callback<Void> callback);

    @RejectOnMonkeyTest
    @RequestMethod
    @HttpMethod("DELETE")
    @Rest("autoresponders/{0}")
    Completable deleteAutoresponder(String id);
}
