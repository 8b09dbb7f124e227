package com.melmeren.getresponse.data;

import com.melmeren.getresponse.api.rest.models.Campaign;

import java.util.List;

/**
 * Result of a campaigns download: the campaign to show, the full list, and whether the current
 * campaign (no saved campaign matched) or the list itself changed.
 */
public class CampaignInfo {

    public final Campaign current;
    public final List<Campaign> campaignList;
    public final boolean currentChanged;
    public final boolean listChanged;

    public CampaignInfo(Campaign current, List<Campaign> campaignList, boolean currentChanged, boolean listChanged) {
        this.current = current;
        this.campaignList = campaignList;
        this.currentChanged = currentChanged;
        this.listChanged = listChanged;
    }
}
