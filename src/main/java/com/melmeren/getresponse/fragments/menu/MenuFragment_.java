/*
 * Subclass that AndroidAnnotations' @EFragment processing uses in place of MenuFragment, supplying
 * what the annotations declare. onCreate fills the injected managers and restores the three
 * @InstanceState fields. onCreateView inflates fragment_menu. onViewCreated fires the view-changed
 * notifier, whose onViewChanged binds navigationView and then runs the @AfterViews methods.
 * Instances come from builder(), which attaches the argument bundle.
 */
package com.melmeren.getresponse.fragments.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.navigation.NavigationView;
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

public final class MenuFragment_
        extends MenuFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in while init_ runs, so init_'s
        // registerOnViewChangedListener(this) lands in this fragment's own notifier; the previous
        // one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has run, and again after onDestroyView.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to inflating R.layout.fragment_menu when the superclass supplies no view,
            // without attaching it to container.
            contentView_ = inflater.inflate(R.layout.fragment_menu, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // References into the destroyed view are dropped; they are bound again on the next
        // onViewCreated.
        contentView_ = null;
        navigationView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // init_ runs before super.onCreate, so every dependency below is already set when the base
        // class's onCreate runs.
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
        // Restoring comes last and is skipped when there is no saved bundle, leaving the field
        // defaults.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged for this fragment once its view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // navigationView is bound first, then invokeOnTransitionEnd runs, then createMenu before
        // initObservers, so the menu and header exist before any observer callback calls reload.
        navigationView = (NavigationView) hasViews.internalFindViewById(R.id.navigation_view);
        invokeOnTransitionEnd();
        createMenu();
        initObservers();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in restoreSavedInstanceState_.
        outState.putBoolean("popToDashboard", popToDashboard);
        outState.putInt("checkedElementId", checkedElementId);
        outState.putInt("lastClickElementId", lastClickElementId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        popToDashboard = savedInstanceState.getBoolean("popToDashboard");
        checkedElementId = savedInstanceState.getInt("checkedElementId");
        lastClickElementId = savedInstanceState.getInt("lastClickElementId");
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MenuFragment> {

        @Override
        public MenuFragment build() {
            // Always returns the subclass, so the injection above takes effect; args come from the
            // FragmentBuilder base.
            MenuFragment_ fragment_ = new MenuFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
