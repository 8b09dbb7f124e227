package com.melmeren.getresponse.activities.widget;

import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.widgets.LastMessageSmallWidgetProvider;

import org.androidannotations.annotations.EActivity;

/**
 * Picks the campaign shown by a small last message widget, then redraws the small last message widgets.
 */
@EActivity
public class LastMessageSmallWidgetSettingsActivity extends WidgetSettingsActivity {

    @Override
    protected void updateWidgetSettings(Campaign campaign, int appWidgetId) {
        saveCampaign(campaign, appWidgetId);
        LastMessageSmallWidgetProvider.updateWidgets(this);
    }

    @Override
    protected String getWidgetName() {
        return "Last Message Small";
    }
}
