/*
 * Declares landing page endpoints: one page by id, cached under @RequestMethod id 1, and a
 * campaign's pages, newest first by createdOn. The list is offered in callback and Single forms
 * and is not cached.
 */
package com.melmeren.getresponse.api.rest.actions;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.annotations.ApiKeyRequired;
import com.github.kubatatami.judonetworking.annotations.LocalCache;
import com.github.kubatatami.judonetworking.annotations.RequestMethod;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Rest;
import com.melmeren.getresponse.api.rest.models.LandingPage;
import com.melmeren.getresponse.api.rest.models.LandingPageFull;

import io.reactivex.Single;

import java.util.List;

@ApiKeyRequired
public interface LandingPagesRestApi {

    /**
     * Detail and list results use different model types: LandingPageFull here, LandingPage in the
     * two list calls below.
     */
    @LocalCache
    @RequestMethod(id = 1)
    @Rest("landing-pages/{0}")
    AsyncResult landingPage(String landingPageId, Callback<LandingPageFull> callback);

    @RequestMethod
    @Rest("landing-pages?query[campaignId]={0}&sort[createdOn]=desc")
    AsyncResult landingPages(String campaignId, Callback<List<LandingPage>> callback);

    @RequestMethod
    @Rest("landing-pages?query[campaignId]={0}&sort[createdOn]=desc")
    Single<List<LandingPage>> landingPages(String campaignId);

}
