/*
 * Subclass that wires NewsletterClientStatsFragment into the lifecycle: onCreate injects services
 * and the statistics, desktopTab and title arguments, onCreateView inflates fragment_stats when
 * the superclass supplies no view, and onViewCreated binds the pager and tab strip and then calls
 * start. The nested builder stores the three arguments in a Bundle that injectFragmentArguments_
 * reads back under the same keys.
 */
package com.melmeren.getresponse.fragments.newsletters.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.statistics.ClientStatistics;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.views.NumberFormatter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@GA("Newsletter client stats")
@Subtitle(R.string.empty)
public final class NewsletterClientStatsFragment_
    extends NewsletterClientStatsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys shared by the builder and injectFragmentArguments_; both must agree or the argument is
     * silently lost.
     */
    public final static String STATISTICS_ARG = "statistics";
    public final static String DESKTOP_TAB_ARG = "desktopTab";
    public final static String TITLE_ARG = "title";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier while init_ runs so the registration in init_ lands on
        // it, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and services are set before super.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lookups return null while there is no root view, before onCreateView or after
        // onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_stats when the superclass returns no view; attachToRoot
        // is false because the fragment manager adds the returned view to the container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_stats, container, false);
        }
        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears the view references once the view is gone so the fragment does not hold the
        // destroyed hierarchy.
        super.onDestroyView();
        this.contentView_ = null;
        this.pagerView = null;
        this.tabStripView = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        // Registers on the notifier that onCreate has just made current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment now that contentView_ is set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewsletterClientStatsFragment_.FragmentBuilder_ builder() {
        return new NewsletterClientStatsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, and start uses both views without checking.
        pagerView = ((ViewPager) hasViews.internalFindViewById(R.id.stats_pager));
        tabStripView = ((TabLayout) hasViews.internalFindViewById(R.id.stats_pager_title));
        // Both fields are assigned before start, which reads them.
        invokeOnTransitionEnd();
        start();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Absent arguments leave the defaults on a fresh instance: statistics and title null,
        // desktopTab false.
        if (args_!= null) {
            if (args_.containsKey(STATISTICS_ARG)) {
                statistics = ((ClientStatistics) args_.getSerializable(STATISTICS_ARG));
            }
            if (args_.containsKey(DESKTOP_TAB_ARG)) {
                desktopTab = args_.getBoolean(DESKTOP_TAB_ARG);
            }
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    /**
     * Setters write into the inherited args Bundle and return the builder for chaining.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NewsletterClientStatsFragment>
    {


        @Override
        public NewsletterClientStatsFragment build() {
            // Builds this subclass so the wiring above runs, attaching the Bundle as its
            // arguments.
            NewsletterClientStatsFragment_ fragment_ = new NewsletterClientStatsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public NewsletterClientStatsFragment_.FragmentBuilder_ statistics(ClientStatistics statistics) {
            args.putSerializable(STATISTICS_ARG, statistics);
            return this;
        }

        public NewsletterClientStatsFragment_.FragmentBuilder_ desktopTab(boolean desktopTab) {
            args.putBoolean(DESKTOP_TAB_ARG, desktopTab);
            return this;
        }

        public NewsletterClientStatsFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}
