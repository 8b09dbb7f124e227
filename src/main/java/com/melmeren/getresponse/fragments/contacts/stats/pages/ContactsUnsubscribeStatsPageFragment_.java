/*
 * Concrete removals page that is actually instantiated. In onCreate it fills helper fields and
 * timeType from the arguments. It remembers the root view from onCreateView and, once
 * onViewCreated fires, looks up the chart, table, container, empty, progress and custom date views
 * by id before handing control to start(). A notifier owned by each instance carries the
 * view-created event to onViewChanged. FragmentBuilder_ writes the time type into the argument
 * bundle that onCreate reads back.
 */
package com.melmeren.getresponse.fragments.contacts.stats.pages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.managers.SubscriptionStatsManager_;
import com.melmeren.getresponse.models.DateOperatorType;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.contacts.ContactsStatsUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.views.NumberFormatter_;
import com.melmeren.getresponse.views.stats.CustomDatesView;
import com.melmeren.getresponse.views.stats.MultiValuePieChartView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactsUnsubscribeStatsPageFragment_
    extends ContactsUnsubscribeStatsPageFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Key used both when the builder stores the time type and when injectFragmentArguments_ reads
     * it; the two must match.
     */
    public static final String TIME_TYPE_ARG = "timeType";
    /**
     * Set in onCreateView and cleared in onDestroyView; while null, every lookup through
     * internalFindViewById yields null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier lets init_ register the fragment with it; the old
        // notifier goes back afterwards so it is not left replaced.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // The result is cast unchecked to the caller's requested type, so a mismatched layout
        // fails at the cast in onViewChanged.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the view fields after super prevents holding the destroyed hierarchy; they are
        // looked up again when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        pieChartView = null;
        tableLayout = null;
        container = null;
        emptyView = null;
        progressView = null;
        customDatesView = null;
    }

    /**
     * Called from onCreate before super.onCreate, so the activity must be attached; helpers come
     * from per-activity lookups.
     */
    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // timeType is filled here, ahead of super.onCreate, so it is available when start() later
        // derives the operator and grouping.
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
        subscriptionStatsManager = SubscriptionStatsManager_.getInstance_(getActivity());
        contactsStatsUtils = ContactsStatsUtils_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged for this fragment after the base class's onViewCreated has
        // completed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ContactsUnsubscribeStatsPageFragment_.FragmentBuilder_ builder() {
        return new ContactsUnsubscribeStatsPageFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pieChartView = ((MultiValuePieChartView) hasViews.internalFindViewById(R.id.page_stats_pie_chart));
        tableLayout = ((TableLayout) hasViews.internalFindViewById(R.id.page_table));
        container = hasViews.internalFindViewById(R.id.page_stats_container);
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.page_empty_view));
        progressView = hasViews.internalFindViewById(R.id.page_stats_progress);
        customDatesView = ((CustomDatesView) hasViews.internalFindViewById(R.id.custom_dates));
        invokeOnTransitionEnd();
        initEmptyView();
        start();
    }

    /**
     * Missing arguments or a missing key leave timeType untouched, so a fresh instance keeps null.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(TIME_TYPE_ARG)) {
                timeType = ((DateOperatorType) args_.getSerializable(TIME_TYPE_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ContactsUnsubscribeStatsPageFragment_.FragmentBuilder_, ContactsUnsubscribeStatsPageFragment>
    {


        @Override
        public ContactsUnsubscribeStatsPageFragment build() {
            // Returns this subclass so the returned fragment goes through the injection and
            // binding defined above.
            ContactsUnsubscribeStatsPageFragment_ fragment_ = new ContactsUnsubscribeStatsPageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ContactsUnsubscribeStatsPageFragment_.FragmentBuilder_ timeType(DateOperatorType timeType) {
            // Written as Serializable and restored in onCreate by getSerializable with the same
            // key.
            args.putSerializable(TIME_TYPE_ARG, timeType);
            return this;
        }

    }

}
