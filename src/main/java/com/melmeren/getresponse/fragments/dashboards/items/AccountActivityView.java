/*
 * Dashboard card that lists recent account activity in a RecyclerView, capped at a configurable
 * number of rows plus one leading header row. bind does nothing until the shared data container
 * reports its data downloaded. On the first bind it seeds the adapter from the items the manager
 * already holds, and it then asks the manager for fresh items asynchronously and replaces the list
 * when they arrive. The settings icon and the more link each open a fragment through the main
 * activity.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.kubatatami.judonetworking.callbacks.ViewCallback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.dashboard.CustomViewAdapter;
import com.melmeren.getresponse.fragments.account_activity.AccountActivityFragment_;
import com.melmeren.getresponse.fragments.account_activity.AccountActivitySettingsFragment_;
import com.melmeren.getresponse.fragments.account_activity.items.DotView_;
import com.melmeren.getresponse.fragments.account_activity.items.EmptyView_;
import com.melmeren.getresponse.managers.AccountActivityManager;
import com.melmeren.getresponse.models.account_activity.AccountActivityItem;
import com.melmeren.getresponse.models.dashboard.DashboardManagerItem;
import com.melmeren.getresponse.views.dashboard.DashboardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_dashboard_account_activity)
public class AccountActivityView extends DashboardView<Void> {

    public static String ITEM_ID = "RECENT_ACTIVITY";
    private static final int MAX_ITEMS = 5;
    /**
     * The availability predicate returns true for any manager, so this card is always offered.
     */
    public static DashboardManagerItem item = new DashboardManagerItem(ITEM_ID, R.string.account_activity, DashboardManagerItem.PRIORITY_ACCOUNT_ACTIVITY, manager -> true, null, false);

    @Bean
    AccountActivityManager accountActivityManager;
    @ViewById(R.id.recycler_view)
    RecyclerView recyclerView;
    private CustomViewAdapter adapter;
    /**
     * Row cap excluding the header; getItemCount reads it every time the adapter is queried.
     */
    private int maxItems = MAX_ITEMS;

    public AccountActivityView(Context context) {
        super(context);
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    @AfterViews
    protected void init() {
        // The count is capped instead of trimming the list, so extra items stay in the adapter but
        // are never laid out. Eight activities give nine items (header plus eight), and the count
        // is min(9, 5 + 1) = 6: the header and the first five.
        adapter = new CustomViewAdapter(getContext()) {
            @Override
            public int getItemCount() {
                // one extra slot for the leading header item
                return Math.min(super.getItemCount(), AccountActivityView.this.maxItems + 1);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Click(R.id.account_activity_settings)
    protected void settingsClick() {
        getMainActivity().openFragment(AccountActivitySettingsFragment_.builder().build(), true);
    }

    @Click(R.id.more)
    protected void moreClick() {
        getMainActivity().openFragment(AccountActivityFragment_.builder().build(), true);
    }

    @Override
    public void bind(Void aVoid) {
        if (!data.isDataDownloaded()) {
            return;
        }

        // Only an empty adapter is seeded synchronously, so stored items appear at once; later
        // binds keep the current rows until the async result replaces them.
        if (adapter.getItemCount() == 0) {
            putItems(new ArrayList<>());
        }
        loadAsync();
    }

    /**
     * Extends the given list in place with every item the manager holds, sorts it by natural
     * order, then prepends one header: EmptyView_ when the list is empty, DotView_ otherwise.
     */
    private void putItems(List<AccountActivityItem<?, ?>> accountActivityItemList) {
        accountActivityItemList.addAll(accountActivityManager.getAllAccountActivityItems());
        Collections.sort(accountActivityItemList);
        List<CustomViewAdapter.Item> items = new ArrayList<>(accountActivityItemList);
        if (items.size() == 0) {
            items.add(0, new CustomViewAdapter.Item(EmptyView_.class));
        } else {
            items.add(0, new CustomViewAdapter.Item(DotView_.class));
        }

        adapter.setItems(items);
    }

    private void loadAsync() {
        accountActivityManager.getAllAsyncAccountActivityItems(new ViewCallback.Builder<List<AccountActivityItem<?, ?>>>(this)
                .onSuccess(this::putItems).build());
    }

}
