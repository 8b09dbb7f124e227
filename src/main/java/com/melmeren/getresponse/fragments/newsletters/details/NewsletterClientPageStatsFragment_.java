/*
 * Subclass that wires NewsletterClientPageStatsFragment into the Android lifecycle: onCreate
 * injects services and the fragment arguments, onCreateView keeps the root view, and onViewCreated
 * fires a notifier that binds the view fields and then calls initEmptyView and init. The nested
 * builder packs the statistic and empty-text arguments into a Bundle, which the framework keeps
 * with the fragment, and injectFragmentArguments_ reads them back.
 */
package com.melmeren.getresponse.fragments.newsletters.details;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.statistics.ClientStatistic;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.views.NumberFormatter_;
import com.melmeren.getresponse.views.stats.CustomDatesView;
import com.melmeren.getresponse.views.stats.MultiValuePieChartView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsletterClientPageStatsFragment_
    extends NewsletterClientPageStatsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder, which writes them, and injectFragmentArguments_, which
     * reads them; changing one without the other loses the argument.
     */
    public final static String STATISTIC_ARG = "statistic";
    public final static String EMPTY_VIEW_TEXT_ARG = "emptyViewText";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's one while init_ runs, so
        // registerOnViewChangedListener attaches this fragment to it; the previous notifier is
        // restored afterwards so later registrations go where they did before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection and argument reading happen before super.onCreate, so these fields are already
        // set for anything the superclass does in onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root view, so every lookup
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is inflated here; the root view is whatever the superclass returns, and if
        // that is null every lookup in onViewChanged yields null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops every view reference once the view is destroyed, so a fragment kept without a
        // view, for example on the back stack, does not hold the old hierarchy.
        super.onDestroyView();
        this.contentView_ = null;
        this.pieChartView = null;
        this.tableLayout = null;
        this.container = null;
        this.emptyView = null;
        this.progressView = null;
        this.customDatesView = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        inflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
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
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass so the root view is already stored; this calls onViewChanged
        // on this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewsletterClientPageStatsFragment_.FragmentBuilder_ builder() {
        return new NewsletterClientPageStatsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id in the root view; a layout without one of these ids leaves
        // that field null with no error here.
        pieChartView = ((MultiValuePieChartView) hasViews.internalFindViewById(R.id.page_stats_pie_chart));
        tableLayout = ((TableLayout) hasViews.internalFindViewById(R.id.page_table));
        container = hasViews.internalFindViewById(R.id.page_stats_container);
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.page_empty_view));
        progressView = hasViews.internalFindViewById(R.id.page_stats_progress);
        customDatesView = ((CustomDatesView) hasViews.internalFindViewById(R.id.custom_dates));
        // Order matters: all view fields are assigned first, then the transition hook,
        // initEmptyView, and finally init, which builds the chart items from the injected
        // statistic.
        invokeOnTransitionEnd();
        initEmptyView();
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or a missing key, the field keeps its current value, on a fresh
        // instance null for statistic and 0 for emptyViewText.
        if (args_!= null) {
            if (args_.containsKey(STATISTIC_ARG)) {
                statistic = ((ClientStatistic) args_.getSerializable(STATISTIC_ARG));
            }
            if (args_.containsKey(EMPTY_VIEW_TEXT_ARG)) {
                emptyViewText = args_.getInt(EMPTY_VIEW_TEXT_ARG);
            }
        }
    }

    /**
     * Collects arguments in the Bundle inherited from FragmentBuilder; each setter returns the
     * builder so calls chain.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NewsletterClientPageStatsFragment>
    {


        @Override
        public NewsletterClientPageStatsFragment build() {
            // Instantiates this subclass rather than the base class, so the lifecycle wiring above
            // runs; the Bundle becomes the fragment arguments.
            NewsletterClientPageStatsFragment_ fragment_ = new NewsletterClientPageStatsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public NewsletterClientPageStatsFragment_.FragmentBuilder_ statistic(ClientStatistic statistic) {
            args.putSerializable(STATISTIC_ARG, statistic);
            return this;
        }

        public NewsletterClientPageStatsFragment_.FragmentBuilder_ emptyViewText(int emptyViewText) {
            args.putInt(EMPTY_VIEW_TEXT_ARG, emptyViewText);
            return this;
        }

    }

}
