/*
 * Concrete subclass that callers create through builder(), which stores the Webinar as a
 * Serializable argument. onCreate swaps in this fragment's own notifier, runs init_ to register
 * with it, inject the argument and wire up the shared helper instances, then restores the previous
 * notifier. After onViewCreated fires the notifier, onViewChanged looks up every view field of
 * this class and of DetailsFragment by id from contentView_, hooks the preview button, and then
 * runs invokeOnTransitionEnd, init and start in that order. onDestroyView clears all those
 * references again so that nothing points at a destroyed view.
 */
package com.melmeren.getresponse.fragments.webinars;

import android.os.Bundle;
import android.support.design.widget.BetterCoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Webinar;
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
import com.melmeren.getresponse.views.layouts.BetterSwipeRefreshLayout;
import com.melmeren.getresponse.views.stats.StatsWebinarView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebinarDetailsFragment_
    extends WebinarDetailsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder's webinar setter and injectFragmentArguments_.
     */
    public static final String WEBINAR_ARG = "webinar";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same swap as in onCreate elsewhere: the registration inside init_ must reach this
        // fragment's notifier, and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null outside the span between onCreateView and onDestroyView, so any view looked
        // up then comes back null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Fields declared in the base classes are cleared here too, so the fragment holds no views
        // from the destroyed layout.
        toolbarView = null;
        pullToRefreshLayout = null;
        appBarLayout = null;
        shadowView = null;
        collapseToolbar = null;
        coordinatorLayout = null;
        previewScrollView = null;
        previewView = null;
        bottomButton = null;
        dateView = null;
        campaignView = null;
        webinarName = null;
        dataDateView = null;
        domainView = null;
        statsWebinarView = null;
        iconView = null;
        variantsPager = null;
        swipeToExplore = null;
        invitationStatisticsTitle = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        // Registers before the arguments are injected; since nothing fires until onViewCreated,
        // the webinar is set by the time onViewChanged runs.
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
        // Triggers onViewChanged on this fragment once the base class has finished its own view
        // setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WebinarDetailsFragment_.FragmentBuilder_ builder() {
        return new WebinarDetailsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches contentView_; an id absent from the inflated layouts leaves that
        // field null.
        toolbarView = ((Toolbar) hasViews.internalFindViewById(R.id.custom_toolbar));
        pullToRefreshLayout = ((BetterSwipeRefreshLayout) hasViews.internalFindViewById(R.id.fab__swipe_refresh_layout));
        appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.fab_app_bar));
        shadowView = hasViews.internalFindViewById(R.id.fab_header_shadow);
        collapseToolbar = ((CollapsingToolbarLayout) hasViews.internalFindViewById(R.id.fab_collapse));
        coordinatorLayout = ((BetterCoordinatorLayout) hasViews.internalFindViewById(R.id.fab_coordinator));
        previewScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.details_preview_scroll));
        previewView = ((FloatingActionButton) hasViews.internalFindViewById(R.id.fab__preview));
        bottomButton = ((TextView) hasViews.internalFindViewById(R.id.bottom_button));
        dateView = ((TextView) hasViews.internalFindViewById(R.id.dateView));
        campaignView = ((TextView) hasViews.internalFindViewById(R.id.campaignView));
        webinarName = ((TextView) hasViews.internalFindViewById(com.melmeren.getresponse360.R.id.nameView));
        dataDateView = ((TextView) hasViews.internalFindViewById(R.id.landing_page_details_data_date));
        domainView = ((TextView) hasViews.internalFindViewById(R.id.landing_page_details_domain));
        statsWebinarView = ((StatsWebinarView) hasViews.internalFindViewById(R.id.stats_view));
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        variantsPager = ((ViewPager) hasViews.internalFindViewById(R.id.webinar_invite_messages));
        swipeToExplore = hasViews.internalFindViewById(R.id.swipe_to_explore);
        invitationStatisticsTitle = hasViews.internalFindViewById(R.id.invitation_statistics_title);
        // The preview button may be absent from the layout, so the click forwarding is set only
        // when it was found.
        if (previewView != null) {
            previewView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WebinarDetailsFragment_.this.onPreviewClick();
                }

            }
            );
        }
        // start() runs last, after every field above is bound, because updateView writes to those
        // views directly.
        invokeOnTransitionEnd();
        init();
        start();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(WEBINAR_ARG)) {
                // A missing key leaves webinar null, and start() and updateActionBar then read it
                // without a check.
                webinar = ((Webinar) args.getSerializable(WEBINAR_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<WebinarDetailsFragment_.FragmentBuilder_, WebinarDetailsFragment>
    {


        @Override
        public WebinarDetailsFragment build() {
            // Each call creates a new fragment that carries the builder's accumulated arguments.
            WebinarDetailsFragment_ fragment_ = new WebinarDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public WebinarDetailsFragment_.FragmentBuilder_ webinar(Webinar webinar) {
            // putSerializable requires Webinar to be Serializable; it is read back with
            // getSerializable under the same key.
            args.putSerializable(WEBINAR_ARG, webinar);
            return this;
        }

    }

}
