/*
 * Summarises the current campaign on the dashboard. It shows counts of delivered newsletters,
 * active autoresponders, active landing pages and active forms, plus opened and clicked circles
 * for the last 30 days. bind does nothing until the data container's delivered observer is set.
 * Once it is, bind fills the counters from the lists those observers hold and requests send
 * statistics from the API. The response callback is built around the hosting fragment and feeds
 * both circles, passing firstOpen so the first fill can be told from later ones. Tapping the card
 * opens the campaign summary screen and passes true to openFragment.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import android.content.Context;
import android.widget.TextView;

import com.github.kubatatami.judonetworking.callbacks.FragmentCallback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.dashboard.CustomViewAdapter;
import com.melmeren.getresponse.api.rest.models.SendStatistics;
import com.melmeren.getresponse.connection.Connection;
import com.melmeren.getresponse.fragments.campaigns.summary.CampaignSummaryFragment_;
import com.melmeren.getresponse.managers.CampaignsManager;
import com.melmeren.getresponse.managers.PermissionManager;
import com.melmeren.getresponse.models.dashboard.DashboardManagerItem;
import com.melmeren.getresponse.utils.data.NumbersUtils;
import com.melmeren.getresponse.utils.ui.CircleStatsUtils;
import com.melmeren.getresponse.views.StatCircleView;
import com.melmeren.getresponse.views.dashboard.DashboardView;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.joda.time.LocalDate;

@EViewGroup(R.layout.view_dashboard_campaign_summary)
public class CampaignSummaryView extends DashboardView<Void> implements CustomViewAdapter.Clickable {

    public static String ITEM_ID = "CAMPAIGN_SUMMARY";
    /**
     * The card is listed only when isPermitted returns true, that is, when the permission manager
     * grants reading email analytics.
     */
    public static DashboardManagerItem item = new DashboardManagerItem(ITEM_ID, R.string.campaign_summary, DashboardManagerItem.PRIORITY_CAMPAIGN_SUMMARY, CampaignSummaryView::isPermitted);

    @Bean
    protected Connection connection;
    @Bean
    protected CampaignsManager campaignsManager;
    @ViewById(R.id.campaign_newsletters)
    protected TextView newslettersView;
    @ViewById(R.id.campaign_active_responders)
    protected TextView activeRespondersView;
    @ViewById(R.id.campaign_active_landing_pages)
    protected TextView activeLandingPagesView;
    @ViewById(R.id.campaign_active_forms)
    protected TextView activeFormsView;
    @ViewById(R.id.campaign_summary_opened_circle)
    protected StatCircleView openedCircleView;
    @ViewById(R.id.campaign_summary_clicked_circle)
    protected StatCircleView clickedCircleView;

    /**
     * True until the first statistics response has been handled, then false for the rest of this
     * view's life.
     */
    private boolean firstOpen = true;

    public CampaignSummaryView(Context context) {
        super(context);
    }

    public static boolean isPermitted(PermissionManager permissionManager) {
        return permissionManager.isGrantedReadEmailAnalytics();
    }

    @Override
    public void onClick() {
        getMainActivity().openFragment(CampaignSummaryFragment_.builder().build(), true);
    }

    @Override
    public void bind(Void data) {
        // Only the delivered observer is checked here; if it is not set, the counters and circles
        // are left as they were.
        if (this.data.getDeliveredObserver().isSet()) {
            fillCampaignStats();
            downloadStats();
        }
    }

    private void downloadStats() {
        // Requests statistics for the campaign currently selected in campaignsManager, from the
        // local date 30 days before today.
        connection.getApi().newsletterStatistics(campaignsManager.getCurrentCampaignRestId(), LocalDate.now().minusDays(30),
                new FragmentCallback.Builder<List<SendStatistics>>(getFragment()).onSuccess(response -> {
                    // An empty response falls back to a fresh SendStatistics so the circles are
                    // still set up. With a first entry of 40 unique opens, 12 unique clicks and
                    // 200 delivered, the opened circle gets 40 of 200 and the clicked circle 12 of
                    // 200.
                    SendStatistics totalStats = response.size() > 0 ? response.get(0) : new SendStatistics();
                    CircleStatsUtils.init(openedCircleView, totalStats.getUniqueOpened(), totalStats.getDelivered(), firstOpen);
                    CircleStatsUtils.init(clickedCircleView, totalStats.getUniqueClicked(), totalStats.getDelivered(), firstOpen);
                    firstOpen = false;
                })
                        .build());
    }

    private void fillCampaignStats() {
        // Each counter is the size of the list the observer currently holds; for example, 3
        // delivered newsletters give formatNumber(3). No network call is needed for these four
        // values.
        int newsletters = ((List) data.getDeliveredObserver().get()).size();
        int activeAutoresponders = ((List) data.getActiveAutorespondersObserver().get()).size();
        int activeLandingPages = ((List) data.getActiveLandingPagesObserver().get()).size();
        int activeForms = ((List) data.getActiveFormsObserver().get()).size();
        newslettersView.setText(NumbersUtils.formatNumber(newsletters));
        activeRespondersView.setText(NumbersUtils.formatNumber(activeAutoresponders));
        activeLandingPagesView.setText(NumbersUtils.formatNumber(activeLandingPages));
        activeFormsView.setText(NumbersUtils.formatNumber(activeForms));
    }
}
