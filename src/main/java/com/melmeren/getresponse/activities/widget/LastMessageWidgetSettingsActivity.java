package com.melmeren.getresponse.activities.widget;

import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.widgets.LastMessageWidgetProvider;

import org.androidannotations.annotations.EActivity;

/**
 * Picks the campaign shown by a last message widget, then redraws the last message widgets.
 */
@EActivity
public class LastMessageWidgetSettingsActivity extends WidgetSettingsActivity {

    @Override
    protected void updateWidgetSettings(Campaign campaign, int appWidgetId) {
        saveCampaign(campaign, appWidgetId);
        LastMessageWidgetProvider.updateWidgets(this);
    }

    @Override
    protected String getWidgetName() {
        return "Last Message";
    }
}
