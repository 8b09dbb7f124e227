/*
 * Generated AndroidAnnotations subclass that wires CampaignSummaryPageFragment. In onCreate it
 * reads the timeType argument and injects preferences and singleton beans, including the campaigns
 * manager. In onViewCreated it binds the five annotated views and calls init, which starts the
 * statistics download, and onDestroyView drops every view reference. The nested builder is how
 * each page gets its period: timeType stores it in the argument bundle under TIME_TYPE_ARG, and
 * build creates this subclass with those arguments.
 */
package com.melmeren.getresponse.fragments.campaigns.summary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.CampaignsManager_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.models.DateOperatorType;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.views.NumberFormatter_;
import com.melmeren.getresponse.views.stats.NewsletterStatsView;
import com.melmeren.getresponse.views.stats.StatsFullView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CampaignSummaryPageFragment_
    extends CampaignSummaryPageFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder's timeType setter and injectFragmentArguments_; it equals
     * the field name.
     */
    public final static String TIME_TYPE_ARG = "timeType";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ runs, the current notifier is swapped for this instance's own, so the
        // registration goes to this fragment's notifier; the previous notifier is put back after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // fragment_campaign_summary_page is inflated only when the superclass supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_campaign_summary_page, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and bound views lets the old hierarchy be collected; onViewChanged
        // rebinds them when a new view is created.
        contentView_ = null;
        statsView = null;
        emptyView = null;
        progressView = null;
        cardView = null;
        statsFullView = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before super.onCreate and before any view exists, so timeType is
        // already set when init calls downloadStats.
        injectFragmentArguments_();
        app = GrApp_.getInstance();
        permissionManager = PermissionManager_.getInstance_(getActivity());
        data = DataContainer_.getInstance_(getActivity());
        downloadManager = DownloadManager_.getInstance_(getActivity());
        connection = Connection_.getInstance_(getActivity());
        numberFormat = NumberFormatter_.getInstance_(getActivity());
        imageManager = ImageManager_.getInstance_(getActivity());
        dateTimeUtils = DateTimeUtils_.getInstance_(getActivity());
        toastUtils = ToastUtils_.getInstance_(getActivity());
        analyticsUtils = AnalyticsUtils_.getInstance_(getActivity());
        // This bean is specific to the page; downloadStats uses it for the campaign id and
        // creation date.
        campaignsManager = CampaignsManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CampaignSummaryPageFragment_.FragmentBuilder_ builder() {
        return new CampaignSummaryPageFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        statsView = ((NewsletterStatsView) hasViews.internalFindViewById(R.id.stats));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.campaign_summary_empty_view));
        progressView = ((ProgressBar) hasViews.internalFindViewById(R.id.campaign_summary_progress));
        cardView = ((CardView) hasViews.internalFindViewById(R.id.campaign_summary_card));
        statsFullView = ((StatsFullView) hasViews.internalFindViewById(R.id.campaign_stats));
        invokeOnTransitionEnd();
        // init runs only after all five views are bound, because downloadStats immediately shows
        // progressView and the callback later uses the other views.
        init();
    }

    /**
     * timeType is set only when arguments exist and contain the key; otherwise the field keeps its
     * current value, which is null on a new instance. The enum comes back through getSerializable,
     * matching putSerializable in the builder.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(TIME_TYPE_ARG)) {
                timeType = ((DateOperatorType) args.getSerializable(TIME_TYPE_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CampaignSummaryPageFragment_.FragmentBuilder_, CampaignSummaryPageFragment>
    {


        @Override
        public CampaignSummaryPageFragment build() {
            // Creating the subclass here, not the base class, is what provides the injection and
            // view binding above; CampaignSummaryFragment builds each page with
            // builder().timeType(...).build().
            CampaignSummaryPageFragment_ fragment_ = new CampaignSummaryPageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public CampaignSummaryPageFragment_.FragmentBuilder_ timeType(DateOperatorType value) {
            // The enum is stored as a Serializable and read back with the same key in
            // injectFragmentArguments_, including when the fragment is recreated from its saved
            // arguments.
            args.putSerializable(TIME_TYPE_ARG, value);
            return this;
        }

    }

}
