/*
 * Builds a ContactsStatsUtils with its settings and campaign manager filled in, because the
 * annotated fields have no values of their own. Each getInstance_ call returns a new object, and
 * rebind swaps the context and recreates both dependencies.
 */
package com.melmeren.getresponse.utils.contacts;

import android.content.Context;

import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.CampaignsManager_;

public final class ContactsStatsUtils_ extends ContactsStatsUtils {
    private Context context_;

    private ContactsStatsUtils_(Context context) {
        context_ = context;
        init_();
    }

    public static ContactsStatsUtils_ getInstance_(Context context) {
        return new ContactsStatsUtils_(context);
    }

    private void init_() {
        settings = new Settings_(context_);
        campaignManager = CampaignsManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
