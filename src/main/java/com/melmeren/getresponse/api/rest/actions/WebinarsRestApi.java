// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.actions;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.annotations.ApiKeyRequired;
import com.github.kubatatami.judonetworking.annotations.LocalCache;
import com.github.kubatatami.judonetworking.annotations.RequestMethod;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Rest;
import com.melmeren.getresponse.api.rest.models.Webinar;

import io.reactivex.Single;

import java.util.List;

/**
 * Newest first, all in one page; the overloads
 * without a campaign id are not filtered. The single webinar (id 18) is cached.
 */
@ApiKeyRequired
public interface WebinarsRestApi {

    /**
     * Unfiltered list in Rx form.
     */
    @RequestMethod(id = 18)
    @Rest("webinars?sort[createdOn]=desc&perPage=10000000")
    Single<List<Webinar>> webinars();

    /**
     * {0} filters the list to one campaign.
     */
    @RequestMethod(id = 18)
    @Rest("webinars?query[campaignId]={0}&sort[createdOn]=desc&perPage=10000000")
    Single<List<Webinar>> webinars(String campaignId);

    /**
     * Callback form of the unfiltered list.
     */
    @RequestMethod(id = 18)
    @Rest("webinars?sort[createdOn]=desc&perPage=10000000")
    AsyncResult webinars(Callback<List<Webinar>> callback);

    /**
     * Callback form of the campaign-filtered list.
     */
    @RequestMethod(id = 18)
    @Rest("webinars?query[campaignId]={0}&sort[createdOn]=desc&perPage=10000000")
    AsyncResult webinars(String campaignId, Callback<List<Webinar>> callback);

    /**
     * {0} is the webinar id. The cached copy is kept under id 18, so clearing 18 drops it along
     * with the list calls' slot.
     */
    @LocalCache
    @RequestMethod(id = 18)
    @Rest("webinars/{0}")
    AsyncResult webinar(String webinarId, Callback<Webinar> callback);
}
