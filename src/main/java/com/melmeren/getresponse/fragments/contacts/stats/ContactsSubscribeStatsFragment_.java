/*
 * Concrete subclass of ContactsSubscribeStatsFragment that does the wiring its annotations
 * describe. During onCreate it registers itself for view callbacks, reads defaultTime from the
 * arguments and fills the shared service fields. Once the view exists, onViewChanged binds the
 * pager and tab strip and calls start, which needs both views and defaultTime. The builder writes
 * defaultTime under the same key that injectFragmentArguments_ reads.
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

@Title(R.string.subscribe_methods)
@GA("Subscribe Reason Statistics")
public final class ContactsSubscribeStatsFragment_
        extends ContactsSubscribeStatsFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle key shared by FragmentBuilder_.defaultTime and injectFragmentArguments_; changing it
     * on one side alone would lose the argument.
     */
    public static final String DEFAULT_TIME_ARG = "defaultTime";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's own notifier stands in for the static one during init_ and
        // super.onCreate, so the registration inside init_ attaches to onViewChangedNotifier_. The
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null when there is no stored root, either before onCreateView or after onDestroyView.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the parent returns no view, fragment_stats is inflated here without attaching it to
        // the container, and the fragment system adds it later.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_stats, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the root, pager and tab strip, which onViewChanged binds again for the next view.
        contentView_ = null;
        pagerView = null;
        tabStripView = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before super.onCreate and long before start, so defaultTime is in
        // place when the tabs are built.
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
        // Both views are bound before start, which hands them to the adapter and selects the
        // default page.
        pagerView = (ViewPager) hasViews.internalFindViewById(R.id.stats_pager);
        tabStripView = (TabLayout) hasViews.internalFindViewById(R.id.stats_pager_title);
        invokeOnTransitionEnd();
        start();
    }

    /**
     * With no arguments, or no defaultTime key, the field is left as it was. start reads its
     * ordinal, so callers supply it through the builder.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(DEFAULT_TIME_ARG)) {
                defaultTime = (DateOperatorType) args_.getSerializable(DEFAULT_TIME_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ContactsSubscribeStatsFragment> {

        @Override
        public ContactsSubscribeStatsFragment build() {
            // setArguments runs before the fragment is attached, so injectFragmentArguments_ can
            // read the arguments in onCreate.
            ContactsSubscribeStatsFragment_ fragment_ = new ContactsSubscribeStatsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the enum as a Serializable under DEFAULT_TIME_ARG and returns this, so the call
         * can be chained before build().
         */
        public FragmentBuilder_ defaultTime(DateOperatorType defaultTime) {
            args.putSerializable(DEFAULT_TIME_ARG, defaultTime);
            return this;
        }
    }
}
