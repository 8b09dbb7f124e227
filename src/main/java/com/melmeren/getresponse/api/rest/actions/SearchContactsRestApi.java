/*
 * Declares the REST calls for saved contact searches and contact search results, one abstract
 * method per call. Every call needs an API key. Each route template fills its {n} placeholders
 * from the method's parameters by position; in the search calls the SearchEnvelope is parameter 0
 * and is sent as the POST body. Saved-search lookups share request id 16 and the contact searches
 * share id 10.
 */
package com.melmeren.getresponse.api.rest.actions;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.adapters.RxRequestStatus;
import com.github.kubatatami.judonetworking.annotations.ApiKeyRequired;
import com.github.kubatatami.judonetworking.annotations.Delay;
import com.github.kubatatami.judonetworking.annotations.LocalCache;
import com.github.kubatatami.judonetworking.annotations.RequestMethod;
import com.github.kubatatami.judonetworking.annotations.SingleCall;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.controllers.json.JsonRestController;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController;
import com.melmeren.getresponse.api.rest.models.Contact;
import com.melmeren.getresponse.api.rest.models.contacts.SavedSearch;
import com.melmeren.getresponse.api.rest.models.contacts.SearchEnvelope;
import com.melmeren.getresponse.api.rest.models.sort.SortBy;
import com.melmeren.getresponse.api.rest.models.sort.SortOrder;

import io.reactivex.Single;

import java.util.List;

@ApiKeyRequired
public interface SearchContactsRestApi {

    /**
     * Fetches one saved search; {0} is replaced by the id argument.
     */
    @RawRestController.Rest("search-contacts/{0}")
    @RequestMethod(id = 16)
    @LocalCache
    AsyncResult savedSearch(String id, Callback<SavedSearch> callback);

    /**
     * Lists every saved search, using the same request id as the single lookup above.
     */
    @RawRestController.Rest("search-contacts")
    @RequestMethod(id = 16)
    @LocalCache
    AsyncResult savedSearches(Callback<List<SavedSearch>> callback);

    /**
     * Posts the envelope with the sort fixed to name ascending in the route. No page arguments are
     * sent. Like the other search calls, it is marked to cancel an older call still in flight and
     * is delayed by 100.
     */
    @RawRestController.Rest("search-contacts/contacts?sort[name]=asc")
    @RequestMethod(id = 10)
    @LocalCache
    @JsonRestController.JsonPost(singleFlat = true)
    @SingleCall(mode = SingleCall.SingleMode.CANCEL_OLD)
    @Delay(100)
    AsyncResult searchContacts(@RawRestController.Post SearchEnvelope searchEnvelope, Callback<List<Contact>> callback);

    /**
     * Paged search without a sort key; {1} and {2} take page and perPage, because the envelope
     * fills slot 0.
     */
    @RawRestController.Rest("search-contacts/contacts?page={1}&perPage={2}")
    @JsonRestController.JsonPost(singleFlat = true)
    @RequestMethod(id = 10)
    @LocalCache
    @SingleCall(mode = SingleCall.SingleMode.CANCEL_OLD)
    @Delay(100)
    AsyncResult searchContacts(@RawRestController.Post SearchEnvelope searchEnvelope, int page, int perPage, Callback<List<Contact>>
            callback);

    /**
     * Paged and sorted search. {3} becomes the SortBy field name and {4} the SortOrder, giving
     * sort[field]=order.
     */
    @RawRestController.Rest("search-contacts/contacts?page={1}&perPage={2}&sort[{3}]={4}")
    @JsonRestController.JsonPost(singleFlat = true)
    @RequestMethod(id = 10)
    @LocalCache
    @SingleCall(mode = SingleCall.SingleMode.CANCEL_OLD)
    @Delay(100)
    AsyncResult searchContacts(@RawRestController.Post SearchEnvelope searchEnvelope, int page, int perPage, SortBy sortBy,
                               SortOrder sortOrder, Callback<List<Contact>> callback);

    /**
     * Same route and arguments as the sorted callback search, but the result comes back as an
     * RxJava Single that wraps the list in a request status.
     */
    @RawRestController.Rest("search-contacts/contacts?page={1}&perPage={2}&sort[{3}]={4}")
    @JsonRestController.JsonPost(singleFlat = true)
    @RequestMethod(id = 10)
    @LocalCache
    @SingleCall(mode = SingleCall.SingleMode.CANCEL_OLD)
    @Delay(100)
    Single<RxRequestStatus<List<Contact>>> searchContactsRx(@RawRestController.Post SearchEnvelope searchEnvelope, int page, int
            perPage, SortBy sortBy, SortOrder sortOrder);
}
