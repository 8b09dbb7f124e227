/*
 * Subclass of DashboardFragment that does the wiring its base class leaves to annotations. It
 * fills the injected fields in onCreate, inflates the dashboard layout, binds views once they
 * exist, inflates and routes the options menu, and defers two UI calls to the main thread. Control
 * runs onCreate into init_, which sets fields and registers this fragment as a view listener, then
 * onCreateView, then onViewCreated. onViewCreated fires the notifier, so onViewChanged looks up
 * the views and calls start(). View references are cleared in onDestroyView, and builder() creates
 * instances and attaches the argument bundle.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.AccountManager_;
import com.melmeren.getresponse.managers.AutorespondersManager_;
import com.melmeren.getresponse.managers.BlogManager_;
import com.melmeren.getresponse.managers.DashboardManager_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.FormsManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.LandingPagesManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.utils.rate.AppRate_;
import com.melmeren.getresponse.views.NumberFormatter_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@GA("Dashboard")
@Title(R.string.dashboard)
public final class DashboardFragment_ extends DashboardFragment implements HasViews, OnViewChangedListener {
    /**
     * Per-instance notifier: the listener registered during init_ is stored here and fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the static current one so the register call inside init_
        // attaches to it; the previous notifier is put back right after super.onCreate, so
        // listeners from other fragments being created are not mixed in.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are injected before super.onCreate, so they are already set when the base class's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, so a lookup made outside the
        // view lifecycle returns null instead of searching a stale tree.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; only when it is null is the dashboard layout
        // inflated, with attachToRoot false because the fragment host adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_dashboard, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view and its children lets a destroyed view tree be released while the
        // fragment instance itself stays alive.
        contentView_ = null;
        recyclerView = null;
        pullToRefreshLayout = null;
    }

    /**
     * Every dependency is obtained through getActivity(), so this only works once the fragment is
     * attached, which holds during onCreate.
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
        blogManager = BlogManager_.getInstance_(getActivity());
        appRate = AppRate_.getInstance_(getActivity());
        autorespondersManager = AutorespondersManager_.getInstance_(getActivity());
        formsManager = FormsManager_.getInstance_(getActivity());
        landingPagesManager = LandingPagesManager_.getInstance_(getActivity());
        dashboardManager = DashboardManager_.getInstance_(getActivity());
        accountManager = AccountManager_.getInstance_(getActivity());
        // Without this flag the host never calls onCreateOptionsMenu, and the dashboard and search
        // items would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class finishes its own onViewCreated, then calls onViewChanged on
        // the listener registered in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups go through internalFindViewById, so they resolve against contentView_ set in
        // onCreateView.
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.dashboard_recyclerview);
        pullToRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.dashboard_pull_down);
        invokeOnTransitionEnd();
        // start() runs last, once both view fields have been assigned.
        start();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both menu resources inflate into the same Menu; the items are looked up only after both
        // inflations, because the search item comes from the second resource.
        inflater.inflate(R.menu.dashboard, menu);
        inflater.inflate(R.menu.search, menu);
        searchMenuItem = menu.findItem(R.id.search);
        managerItem = menu.findItem(R.id.dashboard_manager);
        managerItemNewItem = menu.findItem(R.id.dashboard_manager_new_item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Both manager entries open the same screen; any other id goes to the superclass and its
        // result is returned.
        case R.id.dashboard_manager:
        case R.id.dashboard_manager_new_item:
            openManager();
            return true;
        case R.id.search:
            openSearch();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void showPersonalizeIcon() {
        // Defers the base implementation to the UI thread, 700 ms later, so the caller returns
        // before the icon changes.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DashboardFragment_.super.showPersonalizeIcon();
            }
        }, 700);
    }

    @Override
    protected void hidePersonalizeCard() {
        // Same deferral as above, with a 500 ms delay before the base implementation hides the
        // card.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DashboardFragment_.super.hidePersonalizeCard();
            }
        }, 500);
    }

    /**
     * build() creates the subclass rather than the base class, so the injection and view binding
     * above apply; args is the bundle collected by FragmentBuilder.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DashboardFragment> {
        @Override
        public DashboardFragment build() {
            DashboardFragment_ fragment_ = new DashboardFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
