/*
 * Subclass of AccountActivityFragment that supplies its helpers, binds its three views and wires
 * the settings menu entry. onCreate runs init_ with this fragment's notifier installed, and init_
 * injects the helpers, including AccountActivityManager, and turns on the options menu. After the
 * view is created, the notifier calls onViewChanged, which binds emptyView, recyclerView and
 * pullToRefreshLayout and then calls the parent's init. The menu callbacks inflate the
 * account_activity menu and send the settings entry to filterClick. onDestroyView drops the root
 * and the bound views, and FragmentBuilder_ creates instances of this subclass with the builder's
 * arguments.
 */
package com.melmeren.getresponse.fragments.account_activity;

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
import com.melmeren.getresponse.managers.AccountActivityManager_;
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

@GA(value = "Account activity")
@Title(R.string.account_activity)
public final class AccountActivityFragment_
    extends AccountActivityFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; it is null outside the view's lifetime, and
     * internalFindViewById searches only inside it.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance: init_ registers with it and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Install this fragment's notifier so the registration in init_ reaches it, and restore
        // the previous one once super.onCreate has returned.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView, lookups return null instead of failing on a
        // null root.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no inflate fallback here: the parent builds the view through wrapView, and that
        // result is kept as the root.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these after super.onDestroyView releases the old hierarchy; init rebinds them
        // the next time a view is created.
        contentView_ = null;
        emptyView = null;
        recyclerView = null;
        pullToRefreshLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new com.melmeren.getresponse.data.settings.Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = GrApp_.getInstance();
        permissionManager = PermissionManager_.getInstance_(getActivity());
        data = DataContainer_.getInstance_(getActivity());
        downloadManager = DownloadManager_.getInstance_(getActivity());
        connection = Connection_.getInstance_(getActivity());
        numberFormat = NumberFormatter_.getInstance_(getActivity());
        imageManager = ImageManager_.getInstance_(getActivity());
        this.dateTimeUtils = DateTimeUtils_.getInstance_(getActivity());
        this.toastUtils = ToastUtils_.getInstance_(getActivity());
        this.analyticsUtils = AnalyticsUtils_.getInstance_(getActivity());
        // This manager is the extra helper for this screen, and the parent's reload and putItems
        // rely on it. setHasOptionsMenu(true) is what makes the system call onCreateOptionsMenu
        // below.
        accountActivityManager = AccountActivityManager_.getInstance_(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AccountActivityFragment_.FragmentBuilder_ builder() {
        return new AccountActivityFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // emptyView needs no cast because it is declared as View; the ids match the other R class
        // used in the parent's annotations.
        emptyView = hasViews.internalFindViewById(com.melmeren.getresponse360.R.id.emptyView);
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(com.melmeren.getresponse360.R.id.recyclerView));
        pullToRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(com.melmeren.getresponse360.R.id.pullDownRefreshView));
        invokeOnTransitionEnd();
        // Runs the parent's init only after all three views are bound, because it configures
        // recyclerView and pullToRefreshLayout and its reload may show emptyView.
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // This menu is inflated before super runs, so any items the base class adds come after it.
        menuInflater.inflate(R.menu.account_activity, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the settings entry is handled here; returning true marks it consumed, and every
        // other item goes to super.
        if (item.getItemId() == R.id.account_activity_settings) {
            filterClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AccountActivityFragment_.FragmentBuilder_, AccountActivityFragment>
    {


        @Override
        public AccountActivityFragment build() {
            // Builds the subclass so the injection and menu wiring take effect; the builder's args
            // become the fragment arguments.
            AccountActivityFragment_ fragment_ = new AccountActivityFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
