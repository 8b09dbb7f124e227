/*
 * Dashboard card that asks the user to rate the app and offers three buttons. Each click first
 * sends an analytics event tagged with the fragment's screen name and a choice label. It then
 * either reports the choice to AppRate and removes or reloads the card, or opens the app's store
 * listing.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.models.ga.GAAction;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.utils.rate.AppRate;
import com.melmeren.getresponse.views.dashboard.DashboardView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_dashboard_rate_app)
public class RateAppView extends DashboardView<Void> {

    @Bean
    protected AppRate appRate;

    public RateAppView(Context context) {
        super(context);
    }

    @Click(R.id.dashboard_rate_app_dismiss)
    protected void dismissClick() {
        AnalyticsUtils_.getInstance_(getMainActivity())
                .sendEvent(getFragment().getScreenName(), GACategory.UI_ACTION, GAAction.RATE_APP, "remindLater");
        // Records the postponement in AppRate before the card disappears, then removes only this
        // card using its current adapter position.
        appRate.dismissRateClick();
        getFragment().removeView(getAdapterPosition());
    }

    @Click(R.id.dashboard_rate_app_rate)
    protected void rateClick() {
        AnalyticsUtils_.getInstance_(getMainActivity())
                .sendEvent(getFragment().getScreenName(), GACategory.UI_ACTION, GAAction.RATE_APP, "rateNow");
        // The store URI is built from the running package name taken from the main activity.
        Uri uri = Uri.parse("market://details?id=" + getMainActivity().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            getFragment().startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            getFragment().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getMainActivity().getPackageName())));
        }
    }

    @Click(R.id.dashboard_rate_app_no)
    protected void noClick() {
        AnalyticsUtils_.getInstance_(getMainActivity())
                .sendEvent(getFragment().getScreenName(), GACategory.UI_ACTION, GAAction.RATE_APP, "notNow");
        appRate.noRateClick();
        // Unlike dismissClick, this reloads the whole fragment rather than removing a single
        // position.
        getFragment().reload();
    }

    /**
     * The card shows fixed content, so there is nothing to bind.
     */
    @Override
    public void bind(Void data) {
    }
}
