package com.melmeren.getresponse.models;

import com.melmeren.getresponse.GrApp;
import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Campaign;

/**
 * The "all campaigns" choice shown before the real campaigns. Every instance has the id
 * "allCampaigns" (which start-screen links also use), so all instances are equal.
 */
public class AllCampaign extends Campaign {

    public static final String ID = "allCampaigns";

    public AllCampaign() {
        super(ID);
        isDefault = false;
    }

    /**
     * The localized label; empty before the application has started.
     */
    @Override
    public String getName() {
        GrApp app = GrApp_.getInstance();
        return app == null ? "" : app.getString(R.string.all_campaigns);
    }
}
