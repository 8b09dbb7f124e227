/*
 * Subclass of DashboardManagerFragment that does its annotation wiring: field injection, layout
 * inflation, view binding, the Done menu, and a delayed showPromo. onCreate injects the fields
 * through init_ and registers this fragment with its own notifier. onViewCreated then fires
 * onViewChanged, which binds recyclerView and calls init(), and init() loads the adapter and
 * schedules the promo. The Done item is inflated in onCreateOptionsMenu and routed to doneClick in
 * onOptionsItemSelected. onDestroyView clears the view fields, and builder() creates instances
 * with their arguments.
 */
package com.melmeren.getresponse.fragments.dashboards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.dashboard.DashboardManagerAdapter_;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.DashboardManager_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.views.NumberFormatter_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Title(R.string.personalize_dashboard)
@Subtitle(R.string.empty)
@GA(value = "Dashboard Manager")
public final class DashboardManagerFragment_ extends DashboardManagerFragment implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the listener registration inside init_ lands on it,
        // and restores the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null outside the window between onCreateView and onDestroyView.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is kept; only when it is null is the manager layout inflated
        // without attaching to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_dashboard_manager, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing recyclerView means init() must not run again until onViewChanged binds a new
        // view.
        recyclerView = null;
    }

    /**
     * The adapter and dashboardManager come from getInstance_ with the activity, so they are only
     * available once the fragment is attached.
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
        adapter = DashboardManagerAdapter_.getInstance_(getActivity());
        dashboardManager = DashboardManager_.getInstance_(getActivity());
        // Needed so the host calls onCreateOptionsMenu and the Done item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged for this fragment only after the base class's onViewCreated has
        // completed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recycler_view);
        invokeOnTransitionEnd();
        // init() relies on recyclerView being set by the line above; called before binding, it
        // would dereference a null view.
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.done, menu);
        // The superclass is called after the Done menu is inflated, so it can add to or change the
        // same Menu.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Done saves and navigates back; other ids fall through to the superclass.
        case R.id.menu_done:
            doneClick();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void showPromo() {
        // Posts the base showPromo to the UI thread 100 ms later, which is why the base method
        // re-checks isAdded() before doing anything.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DashboardManagerFragment_.super.showPromo();
            }
        }, 100);
    }

    /**
     * build() returns the concrete subclass so the wiring above applies, with the bundle collected
     * by FragmentBuilder set as its arguments.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DashboardManagerFragment> {
        @Override
        public DashboardManagerFragment build() {
            DashboardManagerFragment_ fragment_ = new DashboardManagerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
