/*
 * Account activity screen that lists items in a RecyclerView, with pull-to-refresh and a menu
 * entry that opens the filter settings screen. After the views are bound, init sets up the list
 * and calls reload. reload shows the manager's stored items at once when the list is empty and
 * then requests the async items, and each result is turned into adapter items by putItems. A
 * pull-down downloads all data for the current campaign; on success it clears part of the
 * connection's memory cache, commits the transaction and reloads, and on finish it stops the
 * spinner.
 */
package com.melmeren.getresponse.fragments.account_activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.kubatatami.judonetworking.callbacks.FragmentCallback;
import com.github.kubatatami.judonetworking.observers.ObservableTransaction;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.dashboard.CustomViewAdapter;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.account_activity.items.DotView_;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.managers.AccountActivityManager;
import com.melmeren.getresponse.models.account_activity.AccountActivityItem;
import com.melmeren.getresponse.utils.listeners.DefaultOnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@GA(value = "Account activity")
@Title(R.string.account_activity)
@EFragment
@OptionsMenu(R.menu.account_activity)
public class AccountActivityFragment extends BaseAAFragment {

    /**
     * These ids come from a different R class than the layout and menu; the empty view is shown
     * only when the list has no adapter items.
     */
    @ViewById(com.melmeren.getresponse360.R.id.emptyView)
    protected View emptyView;
    @ViewById(com.melmeren.getresponse360.R.id.recyclerView)
    protected RecyclerView recyclerView;
    @ViewById(com.melmeren.getresponse360.R.id.pullDownRefreshView)
    protected SwipeRefreshLayout pullToRefreshLayout;

    @Bean
    protected AccountActivityManager accountActivityManager;
    private CustomViewAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // wrapView from the base class builds the root view around this layout instead of a plain
        // inflate.
        return wrapView(inflater, container, R.layout.fragment_account_activity);
    }

    @AfterViews
    protected void init() {
        // Runs after view binding, so pullToRefreshLayout and recyclerView are already set here.
        initPullDownListener();
        adapter = new CustomViewAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        reload();
    }

    @OptionsItem(R.id.account_activity_settings)
    protected void filterClick() {
        getMainActivity().openFragment(AccountActivitySettingsFragment_.builder().build(), true);
    }

    private void initPullDownListener() {
        // DefaultOnRefreshListener hands the transaction it opens to onDownload, and downloadData
        // finishes it.
        pullToRefreshLayout.setOnRefreshListener(new DefaultOnRefreshListener(getActivity(), this) {
            @Override
            public void onDownload(ObservableTransaction transaction) {
                downloadData(transaction);
            }
        });
    }

    private void downloadData(final ObservableTransaction transaction) {
        downloadManager.downloadAll(downloadManager.getCurrentCampaignRestId(), transaction, new FragmentCallback.Builder(this)
                .onSuccess(result -> {
                    // Order on success: clear the cache entries, commit the transaction, then
                    // rebuild the list.
                    connection.clearMemoryCache(17, 6, 11);
                    transaction.commit();
                    reload();
                }).onFinish(() -> {
                    // Placed in onFinish rather than onSuccess, so the spinner is also stopped
                    // when the download fails.
                    pullToRefreshLayout.setRefreshing(false);
                }).build()
        );
    }

    /**
     * Public so other screens, such as the settings screen, can refresh this list.
     */
    public void reload() {
        // Only an empty adapter gets the stored items right away; a list that already has items
        // keeps them until the async result replaces them.
        if (adapter.getItemCount() == 0) {
            putItems(new ArrayList<>());
        }
        loadAsync();
    }

    /**
     * Changes the list it is given: stored items are appended and the whole list is sorted by the
     * items' natural order. Example: 3 async items plus 2 stored ones give 5 sorted entries, then
     * the DotView_ header makes 6 adapter items.
     */
    private void putItems(List<AccountActivityItem<?, ?>> returnedItems) {
        returnedItems.addAll(accountActivityManager.getAllAccountActivityItems());
        Collections.sort(returnedItems);

        List<CustomViewAdapter.Item> adapterItems = new ArrayList<>(returnedItems);

        // The dot header is added only if there is at least one item, so an empty result leaves
        // zero adapter items and makes the empty view visible.
        if (adapterItems.size() != 0) {
            adapterItems.add(0, new CustomViewAdapter.Item(DotView_.class));
        }

        emptyView.setVisibility(adapterItems.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.setItems(adapterItems);
    }

    private void loadAsync() {
        // Results arrive through a FragmentCallback tied to this fragment and go to putItems,
        // which merges them with the stored items.
        accountActivityManager.getAllAsyncAccountActivityItems(new FragmentCallback.Builder<List<AccountActivityItem<?, ?>>>(this)
                .onSuccess(this::putItems)
                .build());
    }

}
