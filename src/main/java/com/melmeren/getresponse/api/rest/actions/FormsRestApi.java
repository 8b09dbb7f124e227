/*
 * Declares form endpoints: one form by id, cached under @RequestMethod id 12, and a campaign's
 * forms sorted newest first by createdOn. The list calls carry no @LocalCache, unlike the single
 * form lookup.
 */
package com.melmeren.getresponse.api.rest.actions;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.annotations.ApiKeyRequired;
import com.github.kubatatami.judonetworking.annotations.LocalCache;
import com.github.kubatatami.judonetworking.annotations.RequestMethod;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Rest;
import com.melmeren.getresponse.api.rest.models.Form;

import io.reactivex.Single;

import java.util.List;

@ApiKeyRequired
public interface FormsRestApi {

    @LocalCache
    @RequestMethod(id = 12)
    @Rest("forms/{0}")
    AsyncResult form(String formId, Callback<Form> callback);

    /**
     * Both forms overloads share one path and query; only the delivery style differs, callback
     * with AsyncResult here and Single below.
     */
    @RequestMethod
    @Rest("forms?query[campaignId]={0}&sort[createdOn]=desc")
    AsyncResult forms(String campaignId, Callback<List<Form>> callback);

    @RequestMethod
    @Rest("forms?query[campaignId]={0}&sort[createdOn]=desc")
    Single<List<Form>> forms(String campaignId);

}
