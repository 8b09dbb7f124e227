// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.actions;

import com.github.kubatatami.judonetworking.annotations.ApiKeyRequired;
import com.github.kubatatami.judonetworking.annotations.RequestMethod;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Rest;
import com.melmeren.getresponse.api.rest.models.custom_fields.AccountCustomField;

import io.reactivex.Single;

import java.util.List;

/**
 * Read-only access to the account's custom fields. It is offered only as an Rx Single.
 */
@ApiKeyRequired
public interface CustomFieldsRestApi {

    /**
     * Has no request id and no local cache annotation, unlike the statistics calls.
     */
    @RequestMethod
    @Rest("custom-fields")
    Single<List<AccountCustomField>> customFields();
}
