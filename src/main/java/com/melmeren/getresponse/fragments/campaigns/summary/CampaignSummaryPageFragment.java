/*
 * One page of the campaign summary pager: it requests send statistics for the current campaign
 * over one period and shows them. Once the views exist, downloadStats builds a date range from
 * timeType and the campaign creation date, then starts the request. statsCallback, connected
 * through onConnectCallbacks, later fills the card or shows the empty text, and hides the progress
 * bar.
 */
package com.melmeren.getresponse.fragments.campaigns.summary;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.DateOperator;
import com.melmeren.getresponse.api.rest.models.SendStatistics;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.managers.CampaignsManager;
import com.melmeren.getresponse.models.DateOperatorType;
import com.melmeren.getresponse.utils.DatePeriodUtils;
import com.melmeren.getresponse.views.stats.NewsletterStatsView;
import com.melmeren.getresponse.views.stats.StatsFullView;
import com.melmeren.getresponse.views.stats.full.StatsFullViewModel;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.joda.time.LocalDate;

@EFragment(R.layout.fragment_campaign_summary_page)
public class CampaignSummaryPageFragment extends BaseAAFragment {

    /**
     * The period this page covers, set through the generated builder. downloadStats reads it, so
     * it is injected in onCreate before any view exists.
     */
    @FragmentArg
    protected DateOperatorType timeType;

    @Bean
    protected CampaignsManager campaignsManager;

    @ViewById(R.id.stats)
    protected NewsletterStatsView statsView;

    @ViewById(R.id.campaign_summary_empty_view)
    protected TextView emptyView;

    @ViewById(R.id.campaign_summary_progress)
    protected ProgressBar progressView;

    @ViewById(R.id.campaign_summary_card)
    protected CardView cardView;

    @ViewById(R.id.campaign_stats)
    protected StatsFullView statsFullView;


    @AfterViews
    protected void init() {
        downloadStats();
    }

    /**
     * The lambdas read the view fields when they run, so they use whichever views are bound when
     * the response arrives.
     */
    private Callback<List<SendStatistics>> statsCallback = new Callback.Builder<List<SendStatistics>>()
            .onSuccess(value -> {
                SendStatistics stats;
                // An empty list becomes a newly constructed SendStatistics, so one sent-count
                // check handles both cases. A count of 0 shows only the empty text; any other
                // value reveals the card and fills both stats views from the first entry.
                if (value.isEmpty()) {
                    stats = new SendStatistics();
                } else {
                    stats = value.get(0);
                }

                if (stats.getSent() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    cardView.setVisibility(View.VISIBLE);
                    statsView.setStats(stats);
                    statsFullView.display(StatsFullViewModel.fromSendStatistics(stats));

                }
            })
            .onFinish(()-> {
                // Hiding the progress bar in onFinish rather than onSuccess ties it to the end of
                // the call instead of to the arrival of data.
                progressView.setVisibility(View.GONE);
            })
            .build();

    @Override
    public void onConnectCallbacks(CallbacksConnector connector) {
        super.onConnectCallbacks(connector);
        // Connects statsCallback after the superclass's own callbacks; downloadStats hands this
        // same instance to generateCallback.
        connector.connectCallback(statsCallback);
    }

    private void downloadStats() {

        // The range depends on both the page's timeType and the campaign creation date; its from
        // and to bounds are sent with the current campaign's REST id.
        LocalDate createdOn = campaignsManager.getCurrentCampaignCreatedOn().toLocalDate();
        DateOperator operator = DatePeriodUtils.createDateOperatorForType(timeType, createdOn);

        // Progress is shown before the request starts, and statsCallback's onFinish hides it
        // again.
        progressView.setVisibility(View.VISIBLE);
        connection.getApi().newsletterStatistics(campaignsManager.getCurrentCampaignRestId(), operator.from, operator.to, generateCallback(statsCallback));
    }
}
