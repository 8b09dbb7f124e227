// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.annotations.RequestMethod;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.controllers.json.JsonRestController.JsonPost;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Post;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Rest;
import com.melmeren.getresponse.api.rest.models.EnterpriseDomain;

/**
 * Calls made before login (anonymous client).
 */
public interface GetResponseAnonymousApi {

    /**
     * 2xx means the domain exists; 404 wrong domain, 429 quota reached.
     */
    @RequestMethod
    @Rest("enterprise-domains/{0}")
    AsyncResult checkDomain(String domain, Callback<EnterpriseDomain> callback);

    @RequestMethod
    @JsonPost
    @Rest("magic-link")
    AsyncResult sendMagicLink(@Post("email") String email, Callback<Void> callback);
}
