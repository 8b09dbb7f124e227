/*
 * Declares the REST calls for reading split tests and for picking a split test's winner; every
 * call needs an API key. The read calls share request id 15 and come in a callback form and an
 * RxJava Single form.
 */
package com.melmeren.getresponse.api.rest.actions;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.annotations.ApiKeyRequired;
import com.github.kubatatami.judonetworking.annotations.LocalCache;
import com.github.kubatatami.judonetworking.annotations.RejectOnMonkeyTest;
import com.github.kubatatami.judonetworking.annotations.RequestMethod;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.controllers.json.JsonRestController;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController;
import com.melmeren.getresponse.api.rest.models.SplitTest;

import io.reactivex.Single;

import java.util.List;

@ApiKeyRequired
public interface SplitTestsRestApi {

    @RawRestController.Rest("splittests/{0}")
    @RequestMethod(id = 15)
    @LocalCache
    AsyncResult splitTest(String splitTestId, Callback<SplitTest> callback);

    /**
     * Posts the chosen newsletterId as a JSON field to the split test's choose-winner route. It
     * has no local cache marker and is rejected during monkey tests.
     */
    @RawRestController.Rest("splittests/{0}/choose-winner")
    @JsonRestController.JsonPost
    @RequestMethod
    @RejectOnMonkeyTest
    AsyncResult splitTestChooseWinner(String splitTestId, @RawRestController.Post("newsletterId") String newsletterId, Callback<SplitTest> callback);

    /**
     * Lists a campaign's split tests newest first. The very large perPage asks for the whole list
     * in a single page.
     */
    @RawRestController.Rest("splittests?query[campaignId]={0}&sort[createdOn]=desc&perPage=10000000")
    @RequestMethod(id = 15)
    AsyncResult splitTests(String campaignId, Callback<List<SplitTest>> callback);

    /**
     * Same request as the callback form, returned as a Single list.
     */
    @RawRestController.Rest("splittests?query[campaignId]={0}&sort[createdOn]=desc&perPage=10000000")
    @RequestMethod(id = 15)
    Single<List<SplitTest>> splitTests(String campaignId);
}
