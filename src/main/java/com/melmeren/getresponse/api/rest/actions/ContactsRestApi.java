/*
 * Declares contact endpoints: search by email, a campaign's newest contacts, one contact with its
 * activities and scoring history, and delete, edit and add. Every call takes a callback and
 * returns an AsyncResult; there are no Rx forms. Reads share @RequestMethod id 10, except the
 * campaign list, which has id 17 and the only explicit cache lifetime.
 */
package com.melmeren.getresponse.api.rest.actions;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.annotations.ApiKeyRequired;
import com.github.kubatatami.judonetworking.annotations.LocalCache;
import com.github.kubatatami.judonetworking.annotations.RejectOnMonkeyTest;
import com.github.kubatatami.judonetworking.annotations.RequestMethod;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.controllers.json.JsonRestController.JsonPost;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Post;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Rest;
import com.github.kubatatami.judonetworking.transports.HttpTransportLayer.HttpMethod;
import com.melmeren.getresponse.api.rest.models.Contact;
import com.melmeren.getresponse.api.rest.models.ContactActivity;
import com.melmeren.getresponse.api.rest.models.score.ScoreEvent;

import java.util.List;

import org.joda.time.DateTime;

@ApiKeyRequired
public interface ContactsRestApi {

    @LocalCache
    @RequestMethod(id = 10)
    @Rest("contacts?query[email]={0}&sort[name]=asc")
    AsyncResult contactsForEmail(String email, Callback<List<Contact>> callback);

    /**
     * Always requests page 1 sorted by createdOn descending, so perPage sets how many of the
     * newest contacts come back. Its cache lifeTime is 60 * 1000 = 60000, whereas the other cached
     * calls use the annotation default.
     */
    @LocalCache(lifeTime = 60 * 1000)
    @RequestMethod(id = 17)
    @Rest("contacts?query[campaignId]={0}&sort[createdOn]=desc&perPage={1}&page=1")
    AsyncResult contacts(String campaignId, int perPage, Callback<List<Contact>> callback);

    @LocalCache
    @RequestMethod(id = 10)
    @Rest("contacts/{0}")
    AsyncResult contact(String id, Callback<Contact> callback);

    /**
     * {1} takes from as the lower bound of createdOn; no upper bound is sent.
     */
    @LocalCache
    @RequestMethod(id = 10)
    @Rest("contacts/{0}/activities?query[createdOn][from]={1}")
    AsyncResult contactActivities(String id, DateTime from, Callback<List<ContactActivity>> callback);

    /**
     * Unlike the other reads, this one is paged: {1} is page and {2} is perPage, so callers step
     * through pages themselves.
     */
    @LocalCache
    @RequestMethod(id = 10)
    @Rest("contacts/{0}/scoring?page={1}&perPage={2}")
    AsyncResult contactScoring(String id, int page, int perPage, Callback<List<ScoreEvent>> callback);

    @RejectOnMonkeyTest
    @RequestMethod
    @HttpMethod("DELETE")
    @Rest("contacts/{0}")
    AsyncResult deleteContact(String contactId, Callback<Void> callback);

    @RejectOnMonkeyTest
    @RequestMethod
    @JsonPost(singleFlat = true)
    @Rest("contacts/{0}")
    AsyncResult editContact(String contactId, @Post Contact contactData, Callback<Contact> callback);

    /**
     * Add posts to the collection path and reports through a Void callback, unlike editContact,
     * which delivers a Contact.
     */
    @RejectOnMonkeyTest
    @RequestMethod
    @JsonPost(singleFlat = true)
    @Rest("contacts")
    AsyncResult addContact(@Post Contact contactData, Callback<Void> callback);


}
