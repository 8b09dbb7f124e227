/*
 * Dashboard card with a single button that leads to the dashboard manager screen. bind does
 * nothing, because the card shows no data. A click stores the dashboard item count in preferences,
 * logs a UI event, then opens the manager fragment.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import android.content.Context;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.fragments.dashboards.DashboardManagerFragment_;
import com.melmeren.getresponse.managers.DashboardManager;
import com.melmeren.getresponse.models.ga.GAAction;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.views.dashboard.DashboardView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.view_dashboard_personalize)
public class PersonalizeView extends DashboardView<Void> {

    @Pref
    Settings_ settings;
    @Bean
    DashboardManager dashboardManager;

    public PersonalizeView(Context context) {
        super(context);
    }

    @Click(R.id.personalize_dashboard)
    protected void click() {
        // The item count is stored before the manager screen opens.
        dashboardManager.updateDashboardItemCountInPreferences();
        analyticsUtils.sendEvent(getFragment().getScreenName(),
                GACategory.UI_ACTION,
                GAAction.UI_PRESSED,
                "cardManageDashboard");
        getMainActivity().openFragment(DashboardManagerFragment_.builder().build(), true);
    }

    @Override
    public void bind(Void data) {

    }
}
