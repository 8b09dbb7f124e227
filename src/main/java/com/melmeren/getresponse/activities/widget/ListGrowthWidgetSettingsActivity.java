package com.melmeren.getresponse.activities.widget;

import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.widgets.ListGrowthWidgetProvider;

import org.androidannotations.annotations.EActivity;

/**
 * Picks the campaign shown by a list growth widget, then redraws the list growth widgets.
 */
@EActivity
public class ListGrowthWidgetSettingsActivity extends WidgetSettingsActivity {

    @Override
    protected void updateWidgetSettings(Campaign campaign, int appWidgetId) {
        saveCampaign(campaign, appWidgetId);
        ListGrowthWidgetProvider.updateWidgets(this);
    }

    @Override
    protected String getWidgetName() {
        return "List Growth";
    }
}
