/*
 * Concrete subclass that the builder creates. It injects dependencies and the landing page
 * argument in onCreate, binds view fields once the view exists, and routes menu items to the
 * annotated handlers. The order matters: onCreate installs this fragment's notifier while init_
 * registers the listener. onViewCreated then notifies it, and onViewChanged binds the views before
 * calling invokeOnTransitionEnd, init and start. onDestroyView drops every view reference so that
 * cycle can repeat.
 */
package com.melmeren.getresponse.fragments.landing_pages.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.LandingPage;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.LandingPagesManager_;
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

@Title(R.string.newsletters)
public final class LandingPageDetailsFragment_
    extends LandingPageDetailsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder, which writes it, and injectFragmentArguments_, which reads
     * it.
     */
    public final static String LANDING_PAGE_ARG = "landingPage";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is active while init_ registers the listener, so the
        // registration lands on it; the previous notifier is then restored for any other component
        // using the shared slot.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so lookups give null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the view the base class creates so internalFindViewById can search it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Every view field is cleared after the base teardown so destroyed views aren't held; they
        // are bound again on the next onViewChanged.
        super.onDestroyView();
        contentView_ = null;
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
        dataDateView = null;
        domainView = null;
    }

    /**
     * Settings objects are created fresh, while the other helpers come from getInstance_ with the
     * activity. Arguments are injected here, before the base onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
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
        landingPagesManager = LandingPagesManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated and triggers onViewChanged on this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields must be bound before start() runs below, since start() writes to collapseToolbar,
        // dateView, campaignView and domainView.
        toolbarView = hasViews.internalFindViewById(R.id.custom_toolbar);
        pullToRefreshLayout = hasViews.internalFindViewById(R.id.fab__swipe_refresh_layout);
        appBarLayout = hasViews.internalFindViewById(R.id.fab_app_bar);
        shadowView = hasViews.internalFindViewById(R.id.fab_header_shadow);
        collapseToolbar = hasViews.internalFindViewById(R.id.fab_collapse);
        coordinatorLayout = hasViews.internalFindViewById(R.id.fab_coordinator);
        previewScrollView = hasViews.internalFindViewById(R.id.details_preview_scroll);
        previewView = hasViews.internalFindViewById(R.id.fab__preview);
        bottomButton = hasViews.internalFindViewById(R.id.bottom_button);
        dateView = hasViews.internalFindViewById(R.id.landing_page_details_date);
        campaignView = hasViews.internalFindViewById(R.id.landing_page_details_campaign);
        dataDateView = hasViews.internalFindViewById(R.id.landing_page_details_data_date);
        domainView = hasViews.internalFindViewById(R.id.landing_page_details_domain);
        View view_preview = hasViews.internalFindViewById(R.id.fab__preview);
        // If the layout has no preview view, no click listener is attached and onPreviewClick is
        // never triggered from it.
        if (view_preview!= null) {
            view_preview.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onPreviewClick();
                }

            });
        }
        // Runs invokeOnTransitionEnd, then init, then start, once all views are bound.
        invokeOnTransitionEnd();
        init();
        start();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no bundle or no key, landingPage keeps its current value, which is null on a new
        // instance.
        if (args!= null) {
            if (args.containsKey(LANDING_PAGE_ARG)) {
                landingPage = ((LandingPage) args.getSerializable(LANDING_PAGE_ARG));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known menu id runs its handler and returns true to consume the event; any other id
        // goes to the superclass.
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.landing_page_details_share) {
            shareClick();
            return true;
        } else {
            if (itemId_ == R.id.landing_page_details_pin) {
                pinClick();
                return true;
            } else {
                if (itemId_ == R.id.landing_page_details_view_online) {
                    viewOnlineClick();
                    return true;
                } else {
                    return super.onOptionsItemSelected(item);
                }
            }
        }
    }

    /**
     * Collects arguments in a bundle; build() creates this subclass so the injection above runs,
     * and landingPage() stores the page as a Serializable under LANDING_PAGE_ARG.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LandingPageDetailsFragment>
    {


        @Override
        public LandingPageDetailsFragment build() {
            LandingPageDetailsFragment_ fragment_ = new LandingPageDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ landingPage(LandingPage landingPage) {
            args.putSerializable(LANDING_PAGE_ARG, landingPage);
            return this;
        }

    }

}
