/*
 * Concrete subclass of ContactsUnsubscribeStatsFragment that does the wiring its annotations
 * describe. onCreate registers it on its own view notifier, loads defaultTime from the arguments
 * and fills the inherited services. After the view is created, onViewChanged binds the pager and
 * tab strip and then calls start, which uses both views and defaultTime. FragmentBuilder_ and
 * injectFragmentArguments_ share DEFAULT_TIME_ARG as the key for that argument.
 */
package com.melmeren.getresponse.fragments.contacts.stats;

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

@Title(R.string.unsubscribe_reasons)
@GA("Unsubscribe Reason Statistics")
public final class ContactsUnsubscribeStatsFragment_
        extends ContactsUnsubscribeStatsFragment
        implements HasViews, OnViewChangedListener {

    /**
     * The key under which the builder writes defaultTime and injectFragmentArguments_ reads it
     * back; both sides must use the same string.
     */
    public static final String DEFAULT_TIME_ARG = "defaultTime";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in onViewChangedNotifier_ for the duration of init_ and super.onCreate makes
        // the registration in init_ land on this fragment. The notifier that was active before is
        // put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null while no root is stored, either before the view is created or after it is
        // destroyed.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Covers a parent that returns no view: fragment_stats is inflated with attachToRoot
        // false, leaving the container attachment to the fragment system.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_stats, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the root and both bound views, which onViewChanged binds again when a new view
        // is created.
        contentView_ = null;
        pagerView = null;
        tabStripView = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reading the arguments here, ahead of super.onCreate, means defaultTime is set before
        // start ever runs.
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
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Pager and tab strip must both be bound first, because start attaches the adapter to them
        // and picks the current page.
        pagerView = (ViewPager) hasViews.internalFindViewById(R.id.stats_pager);
        tabStripView = (TabLayout) hasViews.internalFindViewById(R.id.stats_pager_title);
        invokeOnTransitionEnd();
        start();
    }

    /**
     * Without arguments or without the defaultTime key, the field keeps its earlier value. start
     * dereferences it, so the builder's defaultTime call is required.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(DEFAULT_TIME_ARG)) {
                defaultTime = (DateOperatorType) args_.getSerializable(DEFAULT_TIME_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ContactsUnsubscribeStatsFragment> {

        @Override
        public ContactsUnsubscribeStatsFragment build() {
            // Arguments are set on the concrete subclass before it is attached, so
            // injectFragmentArguments_ finds them during onCreate.
            ContactsUnsubscribeStatsFragment_ fragment_ = new ContactsUnsubscribeStatsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Puts the enum into the builder's arguments as a Serializable and returns the builder, so
         * it can be chained before build().
         */
        public FragmentBuilder_ defaultTime(DateOperatorType defaultTime) {
            args.putSerializable(DEFAULT_TIME_ARG, defaultTime);
            return this;
        }
    }
}
