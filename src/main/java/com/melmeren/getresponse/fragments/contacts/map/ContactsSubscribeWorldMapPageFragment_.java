/*
 * Wires the world-map page at runtime: it injects helpers and the timeType argument, builds the
 * page view, binds its four views and starts loading. onCreate installs this fragment's notifier,
 * then init_ registers the fragment, reads arguments and fetches the inflater and helper
 * instances. onCreateView takes the wrapped view from the superclass and inflates the page layout
 * only as a fallback. onViewCreated fires the notifier, whose onViewChanged binds the map, list,
 * empty text and dates view before calling start. onDestroyView clears those references, and the
 * builder stores timeType in the arguments bundle.
 */
package com.melmeren.getresponse.fragments.contacts.map;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.CampaignsManager_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.LocationManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.models.DateOperatorType;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.contacts.ContactsStatsUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.views.NumberFormatter_;
import com.melmeren.getresponse.views.stats.CustomDatesView;
import com.melmeren.getresponse.views.stats.WorldMapView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactsSubscribeWorldMapPageFragment_ extends com.melmeren.getresponse.fragments.contacts.map.ContactsSubscribeWorldMapPageFragment
    implements HasViews, OnViewChangedListener {

    /**
     * Bundle key written by the builder's timeType setter and read by injectFragmentArguments_.
     */
    public static final String TIME_TYPE_ARG = "timeType";

    /**
     * View returned by onCreateView; while it is null, every view lookup returns null.
     */
    private View contentView_;

    /**
     * Notifier that onViewCreated fires, reaching the listener registered during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current while init_ registers the listener, then restores the
        // previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and helpers must be in place before super.onCreate and before start ever runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ContactsSubscribeWorldMapPageFragment_.FragmentBuilder_ builder() {
        return new ContactsSubscribeWorldMapPageFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No view yet, or already destroyed, means null results for all four bindings.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass returns the wrapped layout; the plain page layout is inflated only when
        // it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contacts_subscribe_page_world_map, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // View fields are nulled after superclass teardown so the next view cycle rebinds them in
        // onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        worldMapView = null;
        recyclerView = null;
        emptyView = null;
        customDatesView = null;
    }

    /**
     * Injection order: settings wrappers, listener registration, arguments, inflater, then helper
     * instances, including locationManager and contactsStatsUtils, which start relies on.
     */
    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Fetched from the activity, so getActivity must be non-null when onCreate runs.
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
        contactsStatsUtils = ContactsStatsUtils_.getInstance_(getActivity());
        campaignsManager = CampaignsManager_.getInstance_(getActivity());
        locationManager = LocationManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment once the view exists, which leads into start and
        // the download.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is found by id inside contentView_; a missing id leaves that field null.
        worldMapView = (WorldMapView) hasViews.internalFindViewById(R.id.world_map);
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.contacts_subscribe_page_world_map_list);
        emptyView = (TextView) hasViews.internalFindViewById(R.id.contacts_subscribe_page_world_map_empty_view);
        customDatesView = (CustomDatesView) hasViews.internalFindViewById(R.id.custom_dates);
        // start runs after all four views are bound, because it reads customDatesView immediately
        // and the other three when the result arrives.
        invokeOnTransitionEnd();
        start();
    }

    /**
     * Example: builder().timeType(X).build() stores X under "timeType", and this sets timeType to
     * X; without arguments or the key, timeType keeps its current value.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(ContactsSubscribeWorldMapPageFragment_.TIME_TYPE_ARG)) {
                timeType = ((DateOperatorType) args_.getSerializable(ContactsSubscribeWorldMapPageFragment_.TIME_TYPE_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ContactsSubscribeWorldMapPageFragment_.FragmentBuilder_, ContactsSubscribeWorldMapPageFragment> {


        @Override
        public ContactsSubscribeWorldMapPageFragment build() {
            // Always creates this subclass, so the injection and view binding above run for every
            // page built this way.
            ContactsSubscribeWorldMapPageFragment_ fragment_ = new ContactsSubscribeWorldMapPageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stored with putSerializable and read back with getSerializable as a DateOperatorType.
         */
        public ContactsSubscribeWorldMapPageFragment_.FragmentBuilder_ timeType(DateOperatorType timeType) {
            args.putSerializable(ContactsSubscribeWorldMapPageFragment_.TIME_TYPE_ARG, timeType);
            return this;
        }
    }

}
