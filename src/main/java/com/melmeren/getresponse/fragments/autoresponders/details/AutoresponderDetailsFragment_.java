/*
 * Provides the concrete fragment that is actually created. It fills injected singletons, resource
 * colors and the argument in onCreate, and binds views in onViewChanged. It then runs the parent's
 * start sequence and routes menu item ids to the annotated handlers. The autoresponder is written
 * under one key for both the arguments and the saved state, and read back under it.
 */
package com.melmeren.getresponse.fragments.autoresponders.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Autoresponder;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.AutorespondersManager_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.MessageManager_;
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

@Title(R.string.autoresponders)
public final class AutoresponderDetailsFragment_
        extends AutoresponderDetailsFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Key used for both the arguments bundle and the saved instance state.
     */
    public static final String AUTORESPONDER_ARG = "autoresponder";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while init_ registers its listener, then puts back the
        // previous one. This ensures onViewChanged is attached to this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the injected fields are set before the parent's
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops every view reference after the view is destroyed, so the fragment holds no
        // destroyed views. The fields are non-null again only after the next onViewChanged.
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
        statusView = null;
        contactsView = null;
        noContactsView = null;
        subjectView = null;
        activeStateView = null;
        dayOfCycleView = null;
        calendarView = null;
        campaignView = null;
        dataDateView = null;
    }

    /**
     * The argument is injected before the saved state is restored. On recreation the saved
     * autoresponder therefore replaces the argument, which matters because the observer may have
     * swapped in a newer copy.
     */
    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        blue = ContextCompat.getColor(getActivity(), R.color.blue);
        gray = ContextCompat.getColor(getActivity(), R.color.gray);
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
        messageManager = MessageManager_.getInstance_(getActivity());
        autorespondersManager = AutorespondersManager_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so contentView_ is already set when the lookups in
        // onViewChanged call internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbarView = hasViews.internalFindViewById(R.id.custom_toolbar);
        pullToRefreshLayout = hasViews.internalFindViewById(R.id.fab__swipe_refresh_layout);
        appBarLayout = hasViews.internalFindViewById(R.id.fab_app_bar);
        shadowView = hasViews.internalFindViewById(R.id.fab_header_shadow);
        collapseToolbar = hasViews.internalFindViewById(R.id.fab_collapse);
        coordinatorLayout = hasViews.internalFindViewById(R.id.fab_coordinator);
        previewScrollView = hasViews.internalFindViewById(R.id.details_preview_scroll);
        previewView = hasViews.internalFindViewById(R.id.fab__preview);
        bottomButton = hasViews.internalFindViewById(R.id.bottom_button);
        statusView = hasViews.internalFindViewById(R.id.autoresponder_details_status);
        contactsView = hasViews.internalFindViewById(R.id.autoresponder_details_contacts);
        noContactsView = hasViews.internalFindViewById(R.id.autoresponder_details_no_contacts);
        subjectView = hasViews.internalFindViewById(R.id.autoresponder_details_subject);
        activeStateView = hasViews.internalFindViewById(R.id.autoresponder_details_active_state);
        dayOfCycleView = hasViews.internalFindViewById(R.id.autoresponder_details_day_of_cycle);
        calendarView = hasViews.internalFindViewById(R.id.autoresponder_details_calendar);
        campaignView = hasViews.internalFindViewById(R.id.autoresponder_details_campaign);
        dataDateView = hasViews.internalFindViewById(R.id.autoresponder_details_data_date);
        if (previewView != null) {
            previewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AutoresponderDetailsFragment_.this.onPreviewClick();
                }
            });
        }
        // After binding, calls run in this order: transition hook, parent init, start() to fill
        // the views, then initObservers.
        invokeOnTransitionEnd();
        init();
        start();
        initObservers();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView sets contentView_ and after onDestroyView clears it.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // A missing bundle or key leaves the field unchanged.
            if (args.containsKey(AUTORESPONDER_ARG)) {
                autoresponder = ((Autoresponder) args.getSerializable(AUTORESPONDER_ARG));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known item runs its handler and reports the event as consumed; unknown ids go to
        // the parent.
        switch (item.getItemId()) {
            case R.id.autoresponder_details_report:
                reportClick();
                return true;
            case R.id.autoresponder_details_pin:
                pinClick();
                return true;
            case R.id.autoresponder_details_turn_on_off:
                turnOnOff();
                return true;
            case R.id.autoresponder_details_edit:
                openEdit();
                return true;
            case R.id.autoresponder_details_delete:
                deleteAutoresponder();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The field as it is now is saved, including any copy the observer swapped in.
        outState.putSerializable(AUTORESPONDER_ARG, autoresponder);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On first creation there is no saved state, so the argument value stays.
        if (savedInstanceState == null) {
            return;
        }
        autoresponder = ((Autoresponder) savedInstanceState.getSerializable(AUTORESPONDER_ARG));
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AutoresponderDetailsFragment> {

        @Override
        public AutoresponderDetailsFragment build() {
            // Builds this subclass, not the base class, so the injection and view binding above
            // run. The arguments bundle collected by the builder is attached.
            AutoresponderDetailsFragment_ fragment_ = new AutoresponderDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ autoresponder(Autoresponder autoresponder) {
            // Stores the value under the key that injectFragmentArguments_ reads.
            args.putSerializable(AUTORESPONDER_ARG, autoresponder);
            return this;
        }

    }

}
