// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.actions;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.annotations.ApiKeyRequired;
import com.github.kubatatami.judonetworking.annotations.RequestMethod;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Rest;
import com.melmeren.getresponse.api.rest.models.FromField;

import java.util.List;

/**
 * Lists the account's sender addresses. This is the type a campaign's subscription notifications
 * hold as recipients.
 */
@ApiKeyRequired
public interface FromFieldsRestApi {

    /**
     * Id 9 with no cache annotation. Only a callback form exists.
     */
    @RequestMethod(id = 9)
    @Rest("from-fields")
    AsyncResult fromFields(Callback<List<FromField>> callback);
}
