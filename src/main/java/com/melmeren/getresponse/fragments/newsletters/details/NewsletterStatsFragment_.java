/*
 * Fragment subclass that supplies the stats fragment's dependencies, its message argument and its
 * sixteen bound views, then calls the parent's init. onCreate makes this instance's notifier
 * current while init_ runs, so the listener registered there is this fragment. onViewCreated fires
 * that notifier, and onViewChanged looks up every view through the stored root before calling
 * invokeOnTransitionEnd and init. onDestroyView first runs the parent's teardown, which cancels
 * the plot animation, and then clears the root and every view field. The nested builder writes the
 * message into the arguments that injectFragmentArguments_ reads back.
 */
package com.melmeren.getresponse.fragments.newsletters.details;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Message;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.MessageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.views.NumberFormatter_;
import com.melmeren.getresponse.views.StatCircleView;
import com.melmeren.getresponse.views.stats.NewsletterStatsView;
import com.melmeren.getresponse.views.stats.PlotView;
import com.melmeren.getresponse.views.stats.StatsFullView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsletterStatsFragment_ extends NewsletterStatsFragment implements HasViews,
        OnViewChangedListener {

    public final static String MESSAGE_ARG = "message";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is put back after super.onCreate, so the swap covers only this
        // creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The fields, the inflater and the message are all set before super.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, since every lookup goes
        // through contentView_.
        return (contentView_ == null) ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The stats layout is inflated only when the parent returns no view, and it is left
        // unattached so the container can add it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_newsletter_stats, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent's teardown runs first and cancels the plot animator while the views still
        // exist.
        super.onDestroyView();
        contentView_ = null;
        newsletterStats = null;
        statsView = null;
        openedPlot = null;
        openedPlotContainer = null;
        linksContainer = null;
        linksView = null;
        // Once valueView is cleared, the parent's plot tap callbacks skip their updates.
        valueView = null;
        dateView = null;
        plotBottomLegendLeft = null;
        plotBottomLegendCenter = null;
        plotBottomLegendRight = null;
        newsletterStatsOpenedTitle = null;
        desktopClientView = null;
        mobileClientView = null;
        clientsView = null;
        animationContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The inflater comes from the activity's layout inflater service; addLink uses it for link
        // and divider rows.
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
        messageManager = MessageManager_.getInstance_(getActivity());
        numberFormatter = NumberFormatter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView_ is set by now, so onViewChanged can find every view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        newsletterStats = ((StatsFullView) hasViews.internalFindViewById(R.id.newsletter_stats));
        statsView = ((NewsletterStatsView) hasViews.internalFindViewById(R.id.stats));
        openedPlot = ((PlotView) hasViews.internalFindViewById(R.id.newsletter_stats_opened_plot));
        openedPlotContainer = hasViews.internalFindViewById(R.id.newsletter_stats_opened_container);
        linksContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.newsletter_stats_links_container));
        linksView = hasViews.internalFindViewById(R.id.newsletter_stats_links);
        valueView = ((TextView) hasViews.internalFindViewById(R.id.newsletter_stats_plot_value));
        dateView = ((TextView) hasViews.internalFindViewById(R.id.newsletter_stats_plot_date));
        plotBottomLegendLeft = ((TextView) hasViews.internalFindViewById(R.id.newsletter_stats_bottom_legend_left));
        plotBottomLegendCenter = ((TextView) hasViews.internalFindViewById(R.id.newsletter_stats_bottom_legend_center));
        plotBottomLegendRight = ((TextView) hasViews.internalFindViewById(R.id
                .newsletter_stats_bottom_legend_right));
        newsletterStatsOpenedTitle = ((TextView) hasViews.internalFindViewById(R.id.newsletter_stats_opened_title));
        desktopClientView = ((StatCircleView) hasViews.internalFindViewById(R.id.desktop_stats_circle));
        mobileClientView = ((StatCircleView) hasViews.internalFindViewById(R.id.mobile_stats_circle));
        clientsView = hasViews.internalFindViewById(R.id.newsletter_stats_clients);
        animationContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.animation_container));
        // Every view is assigned before these calls; init needs animationContainer and
        // newsletterStats to be non-null.
        invokeOnTransitionEnd();
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments or without the message key, message is left unchanged.
            if (args.containsKey(MESSAGE_ARG)) {
                message = ((Message) args.getSerializable(MESSAGE_ARG));
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, NewsletterStatsFragment> {

        @Override
        public NewsletterStatsFragment build() {
            NewsletterStatsFragment_ fragment_ = new NewsletterStatsFragment_();
            // The builder's bundle, holding the message under MESSAGE_ARG, becomes the fragment's
            // arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ message(Message message) {
            // Uses the same key that injectFragmentArguments_ reads.
            args.putSerializable(MESSAGE_ARG, message);
            return this;
        }

    }
}
