/*
 * Wires the account fragment into its lifecycle. onCreate injects the shared beans and registers
 * this fragment as a view listener, and onCreateView keeps the content view. onViewCreated then
 * fires the listener, and onViewChanged binds the tab bar and pager before calling start(). Create
 * instances through builder() so these overrides are the ones that run.
 */
package com.melmeren.getresponse.fragments.account;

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

/**
 * Fragment subclass that injects the base beans, inflates fragment_simple_tab_pager, binds the tabs and pager and then runs start().
 */
public final class AccountFragment_
    extends AccountFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this fragment's notifier current during init_ means the
        // registerOnViewChangedListener call there lands on onViewChangedNotifier_; the previous
        // notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search, so every lookup
        // gives null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the tab pager layout when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_simple_tab_pager, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references means the fragment keeps nothing from the destroyed hierarchy
        // until a new view is made.
        contentView_ = null;
        tabLayout = null;
        pager = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The two settings objects are made new for this fragment. The other beans come from their
        // getInstance_ factories, all built with the activity except the app.
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
        // Runs once per created view, so each new view is bound and start() runs again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AccountFragment_.FragmentBuilder_ builder() {
        return new AccountFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The views must be bound before start(), which attaches the adapter to them.
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.pagerTabsView));
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.pagerView));
        invokeOnTransitionEnd();
        start();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AccountFragment_.FragmentBuilder_, AccountFragment>
    {


        @Override
        public AccountFragment build() {
            // Builds the subclass rather than AccountFragment itself, so the wiring above applies,
            // and hands it the builder's argument bundle.
            AccountFragment_ fragment_ = new AccountFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
