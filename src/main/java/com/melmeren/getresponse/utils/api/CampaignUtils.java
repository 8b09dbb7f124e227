/*
 * Expands a selected campaign into concrete campaigns and their ids. The shared all-campaigns
 * value becomes every other campaign in the supplied list, and any other campaign stands for
 * itself. getRestCampaignId joins the resulting ids into one comma-separated string.
 */
package com.melmeren.getresponse.utils.api;

import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.managers.CampaignsManager;

import java.util.ArrayList;
import java.util.List;

public class CampaignUtils {
    private CampaignUtils() {
    }

    /**
     * Appends each id with a trailing comma, then cuts off the last comma. Example: ids a and b
     * give "a,b," and then "a,b"; no ids give an empty string.
     */
    public static String getRestCampaignId(Campaign campaign, List<Campaign> possibleCampaigns) {
        String id = "";
        for (String s : getCampaignId(campaign, possibleCampaigns)) {
            id += s + ",";
        }

        if (id.length() > 0) {
            id = id.substring(0, id.length() - 1);
        }

        return id;
    }

    public static List<Campaign> getCampaigns(Campaign campaign , List<Campaign> possibleCampaigns) {
        List<Campaign> campaigns = new ArrayList<>();
        // When possibleCampaigns is null, the all-campaigns value is returned as it is in a
        // one-element list, because there is nothing to expand it into.
        if (campaign.equals(CampaignsManager.Companion.getAllCampaigns()) && possibleCampaigns != null) {
            for (Campaign possibleCampaign : possibleCampaigns) {
                if (!possibleCampaign.equals(CampaignsManager.Companion.getAllCampaigns())){
                    campaigns.add(possibleCampaign);
                }
            }

        } else {
            campaigns.add(campaign);
        }
        return campaigns;
    }

    public static List<String> getCampaignId(Campaign campaign , List<Campaign> possibleCampaigns) {
        List<String> ids = new ArrayList<>();
        for (Campaign campaignId: getCampaigns(campaign, possibleCampaigns))  {
            ids.add(campaignId.getId());
        }
        return ids;
    }

}
