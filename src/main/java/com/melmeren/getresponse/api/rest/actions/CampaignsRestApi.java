// Replacement written from the app's callers.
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
import com.melmeren.getresponse.api.rest.models.Campaign;

import io.reactivex.Single;

import java.util.List;

/**
 * The list (id 8) is not cached, so a new campaign
 * shows up at once; the full campaign (id 21) is, and callers clear id 21 after an update.
 */
@ApiKeyRequired
public interface CampaignsRestApi {

    @RequestMethod(id = 8)
    @Rest("campaigns")
    Single<List<Campaign>> campaigns();

    @RequestMethod(id = 8)
    @Rest("campaigns")
    AsyncResult campaigns(Callback<List<Campaign>> callback);

    @LocalCache
    @RequestMethod(id = 21)
    @Rest("campaigns/{0}")
    AsyncResult campaign(String campaignId, Callback<Campaign> callback);

    @RejectOnMonkeyTest
    @RequestMethod
    @JsonPost(singleFlat = true)
    @Rest("campaigns")
    AsyncResult createCampaign(@Post Campaign campaign, Callback<Campaign> callback);

    /**
     * Posts {"optinTypes": ...}; the server merges it into the campaign.
     */
    @RejectOnMonkeyTest
    @RequestMethod
    @JsonPost
    @Rest("campaigns/{0}")
    AsyncResult updateCampaignOptin(String campaignId, @Post("optinTypes") Campaign.OptinTypes optinTypes,
                                    Callback<Campaign> callback);

    /**
     * A null part is left out of the body and stays unchanged on the server.
     */
    @RejectOnMonkeyTest
    @RequestMethod
    @JsonPost
    @Rest("campaigns/{0}")
    AsyncResult updateCampaignSettings(String campaignId, @Post("postal") Campaign.Postal postal,
                                       @Post("optinTypes") Campaign.OptinTypes optinTypes,
                                       @Post("subscriptionNotifications") Campaign.SubscriptionNotifications subscriptionNotifications,
                                       Callback<Campaign> callback);
}
