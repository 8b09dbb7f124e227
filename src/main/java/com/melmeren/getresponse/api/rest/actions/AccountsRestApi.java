/*
 * Declares read-only account endpoints as proxy interface methods. Each one pairs @RequestMethod
 * with a relative @Rest path, and the API key requirement is set once on the whole interface. Most
 * return an RxJava Single that emits the parsed model once or signals an error. Limits is also
 * offered in a callback form, which hands the result to the Callback and returns an AsyncResult.
 */
package com.melmeren.getresponse.api.rest.actions;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.annotations.ApiKeyRequired;
import com.github.kubatatami.judonetworking.annotations.RequestMethod;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Rest;
import com.melmeren.getresponse.api.rest.models.account.Account;
import com.melmeren.getresponse.api.rest.models.account.AccountLimits;
import com.melmeren.getresponse.api.rest.models.account.AccountPackage;
import com.melmeren.getresponse.api.rest.models.account.Billing;
import com.melmeren.getresponse.api.rest.models.account.Parents;
import com.melmeren.getresponse.api.rest.models.account.Permissions;

import io.reactivex.Single;

@ApiKeyRequired
public interface AccountsRestApi {

    @RequestMethod
    @Rest("accounts/permissions")
    Single<Permissions> permissions();

    @RequestMethod
    @Rest("accounts")
    Single<Account> account();

    @RequestMethod
    @Rest("accounts/parents")
    Single<Parents> parents();

    @RequestMethod
    @Rest("accounts/billing")
    Single<Billing> billing();

    @RequestMethod
    @Rest("accounts/package")
    Single<AccountPackage> accountPackage();

    /**
     * The two limits overloads share one path and differ only in the callback parameter, so the
     * caller picks callback or Single delivery.
     */
    @RequestMethod
    @Rest("accounts/limits")
    AsyncResult limits(Callback<AccountLimits> callback);

    @RequestMethod
    @Rest("accounts/limits")
    Single<AccountLimits> limits();

}
