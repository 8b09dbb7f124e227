/*
 * Asks the user for feedback with two buttons, each of which first logs an analytics event under
 * the FEEDBACK action with the hosting fragment's screen name. The send button opens an email
 * intent. Dismiss tells AppRate about the dismissal and then removes this card from the fragment's
 * list at its current adapter position.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import android.content.Context;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.models.ga.GAAction;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.utils.android.IntentUtils;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils;
import com.melmeren.getresponse.utils.rate.AppRate;
import com.melmeren.getresponse.views.dashboard.DashboardView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_dashboard_feedback)
public class FeedbackView extends DashboardView<Void> {
    @Bean
    AnalyticsUtils analyticsUtils;
    @Bean
    AppRate appRate;
    @Bean
    IntentUtils intentUtils;

    public FeedbackView(Context context) {
        super(context);
    }

    /**
     * The card has no data to show; all its content comes from the layout.
     */
    @Override
    public void bind(Void data) {
    }

    @Click(R.id.rate_now)
    protected void rateClick() {
        analyticsUtils.sendEvent(getFragment().getScreenName(), GACategory.UI_ACTION, GAAction.FEEDBACK, "sendNow");
        intentUtils.email("feedback@mail.example", "");
    }

    @Click(R.id.dismiss_now)
    protected void dismissClick() {
        analyticsUtils.sendEvent(getFragment().getScreenName(), GACategory.UI_ACTION, GAAction.FEEDBACK, "notNow");
        appRate.dismissFeedbackClick();
        // Removal uses the card's current adapter position, so it is read at click time rather
        // than when the card was bound.
        getFragment().removeView(getAdapterPosition());
    }
}
