/*
 * Subclass of DashboardNewItemPromoFragment that wires its injected fields and views for dialog
 * use. onCreate injects the fields and registers this fragment with its own notifier. onCreateView
 * inflates the promo layout, and onViewCreated fires onViewChanged, which binds the four views and
 * calls init() to fill the card and set the click handlers. Unlike the dashboard fragments, no
 * options menu is enabled here. builder() creates instances, and DashboardManagerFragment uses it
 * before showing the dialog.
 */
package com.melmeren.getresponse.fragments.dashboards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.base.GA;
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

@GA(value = "Dashboard Card Promo")
public final class DashboardNewItemPromoFragment_ extends DashboardNewItemPromoFragment implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only around init_ and super.onCreate, so
        // registerOnViewChangedListener attaches this fragment to its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while there is no content view, so bindings made at that time come out
        // null.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // A superclass view is kept; otherwise the promo layout is inflated with attachToRoot
            // false.
            contentView_ = inflater.inflate(R.layout.fragment_dashboard_new_item_promo, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // All four bound views are dropped together so none outlives the destroyed view tree.
        cardPromoText = null;
        dashboardViewContainer = null;
        addToDashboard = null;
        notNowButton = null;
    }

    /**
     * Only the base fragment's dependencies are injected, and setHasOptionsMenu is never called,
     * so this dialog adds no menu items.
     */
    private void init_(Bundle savedInstanceState) {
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
        // Fires onViewChanged after the base onViewCreated, which leads to init() filling the
        // card.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every view init() uses is bound here before init() runs; a missing id in the layout
        // would leave a field null and fail in init().
        cardPromoText = (TextView) hasViews.internalFindViewById(R.id.card_promo_text);
        dashboardViewContainer = (FrameLayout) hasViews.internalFindViewById(R.id.dashboard_view_container);
        addToDashboard = (Button) hasViews.internalFindViewById(R.id.add_to_dashboard);
        notNowButton = (TextView) hasViews.internalFindViewById(R.id.not_now);
        invokeOnTransitionEnd();
        // init() is called last because it sets text and listeners on the views bound above.
        init();
    }

    /**
     * build() returns the concrete subclass, with the collected argument bundle attached, so that
     * show() displays the wired version.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DashboardNewItemPromoFragment> {
        @Override
        public DashboardNewItemPromoFragment build() {
            DashboardNewItemPromoFragment_ fragment_ = new DashboardNewItemPromoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
