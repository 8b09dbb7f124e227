/*
 * Declares autofunnel endpoints: a list, the details of one autofunnel, and its statistics, with
 * the API key requirement on the whole interface. Path placeholders take arguments by position, so
 * {0} is the first parameter.
 */
package com.melmeren.getresponse.api.rest.actions;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.annotations.ApiKeyRequired;
import com.github.kubatatami.judonetworking.annotations.RequestMethod;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Rest;
import com.melmeren.getresponse.api.rest.models.autofunnel.Autofunnel;
import com.melmeren.getresponse.api.rest.models.autofunnel.AutofunnelStats;

import io.reactivex.Single;

import java.util.List;

@ApiKeyRequired
public interface AutofunnelRestApi {

    @RequestMethod
    @Rest("autofunnels")
    AsyncResult autofunnels(Callback<List<Autofunnel>> callback);

    @RequestMethod
    @Rest("autofunnels")
    Single<List<Autofunnel>> autofunnels();

    @RequestMethod
    @Rest("autofunnels/{0}")
    Single<Autofunnel> autofunnelDetails(String id);

    /**
     * {0} takes autofunnelId and {1} takes timeFrame, which goes into query[timeFrame]. Swapping
     * the two parameters would swap them in the URL.
     */
    @RequestMethod
    @Rest("autofunnels/{0}/statistics?query[timeFrame]={1}")
    Single<AutofunnelStats> autofunnelStats(String autofunnelId, String timeFrame);

}
