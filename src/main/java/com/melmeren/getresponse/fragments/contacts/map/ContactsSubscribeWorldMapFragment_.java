/*
 * Wires a subscribe-locations stats screen at runtime: it injects shared helpers and arguments,
 * builds the view and binds the pager and tab strip. Control runs from onCreate, which installs
 * this fragment's own notifier and calls init_, to onCreateView, which inflates fragment_stats.
 * onViewCreated then fires the notifier, so onViewChanged binds views by id and calls start.
 * onDestroyView clears every view reference so the next view cycle binds fresh ones. The builder
 * packs the optional default time range into the arguments bundle that init_ reads back.
 */
package com.melmeren.getresponse.fragments.contacts.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.models.DateOperatorType;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.views.NumberFormatter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@GA("Subscribe Locations")
@Title(R.string.subscribe_locations)
public final class ContactsSubscribeWorldMapFragment_ extends com.melmeren.getresponse.fragments.contacts.map.ContactsSubscribeWorldMapFragment
    implements HasViews, OnViewChangedListener {

    /**
     * Bundle key shared by the builder's defaultTime setter and injectFragmentArguments_; both
     * must use the same string or the value is silently dropped.
     */
    public static final String DEFAULT_TIME_ARG = "defaultTime";

    /**
     * Root view returned by onCreateView; it is null before creation and after onDestroyView,
     * which makes internalFindViewById return null.
     */
    private View contentView_;

    /**
     * Notifier owned by this instance; onViewCreated fires it to run onViewChanged for the
     * listener registered in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one and returns the previous
        // one, so the registration inside init_ lands on onViewChangedNotifier_; the restore after
        // super.onCreate puts the previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so injected helpers and defaultTime are already set
        // when the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ContactsSubscribeWorldMapFragment_.FragmentBuilder_ builder() {
        return new ContactsSubscribeWorldMapFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Without a view, lookups return null instead of throwing, so onViewChanged would bind
        // null views.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; fragment_stats is inflated only when it returns
        // null, with attachToRoot false because the fragment manager adds the view to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_stats, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // References are cleared after super.onDestroyView so superclass teardown can still use
        // them, and the fragment then holds no views from the destroyed hierarchy.
        super.onDestroyView();
        contentView_ = null;
        pagerView = null;
        tabStripView = null;
    }

    /**
     * The two settings wrappers are created anew on each call, while the other helpers come from
     * getInstance or getInstance_.
     */
    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        // Registers on whichever notifier is current, which is onViewChangedNotifier_ when called
        // from onCreate.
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
        // Runs onViewChanged on this fragment, the listener registered in init_, once the view
        // exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views are looked up in contentView_; an id missing from the layout leaves the field
        // null.
        pagerView = (ViewPager) hasViews.internalFindViewById(R.id.stats_pager);
        tabStripView = (TabLayout) hasViews.internalFindViewById(R.id.stats_pager_title);
        // start runs only after pagerView and tabStripView are bound.
        invokeOnTransitionEnd();
        start();
    }

    /**
     * Example: builder().defaultTime(X).build() stores X under "defaultTime", and this reads X
     * back into defaultTime; with no arguments or no such key, defaultTime keeps its current
     * value.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(ContactsSubscribeWorldMapFragment_.DEFAULT_TIME_ARG)) {
                defaultTime = ((DateOperatorType) args_.getSerializable(ContactsSubscribeWorldMapFragment_.DEFAULT_TIME_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ContactsSubscribeWorldMapFragment_.FragmentBuilder_, ContactsSubscribeWorldMapFragment> {


        @Override
        public ContactsSubscribeWorldMapFragment build() {
            // build always creates this subclass so the injection above happens, while the
            // declared return type stays the base class.
            ContactsSubscribeWorldMapFragment_ fragment_ = new ContactsSubscribeWorldMapFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ContactsSubscribeWorldMapFragment_.FragmentBuilder_ defaultTime(DateOperatorType defaultTime) {
            args.putSerializable(ContactsSubscribeWorldMapFragment_.DEFAULT_TIME_ARG, defaultTime);
            return this;
        }
    }

}
