/*
 * Screen that lists campaigns with pull-to-refresh, search filtering, and a floating button that
 * opens the add-campaign screen. The list is driven by the data container's campaign observer, and
 * each notification replaces the adapter's items and sets the refresh listener. A refresh clears
 * the connection's memory cache and downloads campaigns again. The result callback then either
 * reloads the app or downloads the current campaign again. Choosing a campaign selects it in the
 * menu fragment and goes back. The adapter is given this fragment in init and has it cleared in
 * onDestroy.
 */
package com.melmeren.getresponse.fragments.campaigns;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.adapters.campaigns.CampaignAdapter;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.data.CampaignInfo;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.managers.CampaignsManager;
import com.melmeren.getresponse.managers.ContactsManager;
import com.melmeren.getresponse.models.ga.GAAction;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.utils.ui.AfterFabRevealAnimation;
import com.melmeren.getresponse.utils.ui.RecyclerViewUtils;

import java.lang.reflect.Field;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@GA("Campaigns")
@Title(R.string.select_campaign)
@EFragment(R.layout.fragment_swiped_recyclerview_with_empty_view)
public class CampaignsFragment extends BaseAAFragment {

    @ViewById(com.melmeren.getresponse360.R.id.recyclerView) protected RecyclerView campaignList;

    @ViewById(com.melmeren.getresponse360.R.id.pullDownRefreshView) protected SwipeRefreshLayout refreshLayout;

    @ViewById(com.melmeren.getresponse360.R.id.fabView) protected FloatingActionButton fab;

    @Bean protected CampaignsManager campaignsManager;

    @Bean protected ContactsManager contactsManager;

    @Bean protected CampaignAdapter adapter;

    @SystemService protected InputMethodManager inputMethodManager;

    /**
     * Registered in onConnectCallbacks. onFinish stops the refresh spinner whether the download
     * succeeded or failed.
     */
    private Callback<CampaignInfo> campaignCallback = new Callback.Builder<CampaignInfo>()
            .onSuccess((campaignInfo) -> {
                // A change of the current campaign takes priority and reloads the app. Only when
                // it did not change, the list changed, and the all-campaigns entry is current is
                // the current campaign downloaded again.
                if (campaignInfo.currentChanged) {
                    getMainActivity().reloadApp();
                } else if (campaignInfo.listChanged && campaignsManager.isCurrentCampIsAllCamp()) {
                    getMainActivity().getMenuFragment().downloadCampaign(data.getCurrentCampaign().get(), false);
                }
            })
            .onFinish(() -> refreshLayout.setRefreshing(false))
            .build();

    @AfterViews
    protected void init() {
        adapter.setFragment(this);
        fab.show();

        campaignList.setLayoutManager(new LinearLayoutManager(getContext()));
        campaignList.addItemDecoration(RecyclerViewUtils.INSTANCE.getStandardHorizontalDivider(getContext()));
        campaignList.setAdapter(adapter);

        // Without this permission the add button is hidden and its CoordinatorLayout behavior is
        // removed.
        if (permissionManager.isForbidden("write/manage_campaigns")) {
            fab.setVisibility(View.GONE);
            ((CoordinatorLayout.LayoutParams) fab.getLayoutParams()).setBehavior(null);
        }

        // campaignObserverChanged receives each campaign list the observer publishes, with this
        // fragment passed as the owner.
        data.getCampaignObserver().connectAndNotify(this, this::campaignObserverChanged);
    }

    @Override
    public void onConnectCallbacks(CallbacksConnector callbacksConnector) {
        super.onConnectCallbacks(callbacksConnector);
        callbacksConnector.connectCallback(campaignCallback);
    }

    @Override
    public void onDestroy() {
        // Clears the adapter's reference to this fragment before the fragment is destroyed.
        adapter.setFragment(null);
        super.onDestroy();
    }

    private void campaignObserverChanged(List<Campaign> list) {
        adapter.replaceItems(list, false);
        // The refresh listener is set only here, so pulling to refresh has no listener until the
        // observer first delivers a list; later notifications replace the listener with an
        // identical one.
        refreshLayout.setOnRefreshListener(() -> {
            // The memory cache is cleared before the download starts.
            connection.clearMemoryCache(8);
            campaignsManager.downloadCampaigns(generateCallback(campaignCallback));
        });
    }

    public void campaignClick(Campaign campaign) {
        ((MainActivity) getActivity()).getMenuFragment().selectCampaign(campaign);
        // Selects the campaign through the menu fragment first, then pops this screen.
        back();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.campaign_dialog, menu);
        MenuItem searchItem = menu.findItem(R.id.campaign_search);

        // The action view of the campaign_search item is expected to be the AppCompat SearchView;
        // the cast relies on the menu resource.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // search icon hack
        try {
            // Reads the private mSearchButton field by reflection to swap the icon. Any exception,
            // such as a missing field, is swallowed and the default icon remains.
            Field searchButtonField = SearchView.class.getDeclaredField("mSearchButton");
            searchButtonField.setAccessible(true);
            ImageView searchButton = (ImageView) (searchButtonField.get(searchView));
            searchButton.setImageResource(R.drawable.actionbar_search);
        } catch (Exception ignore) {
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Hides the keyboard on submit; returning false leaves the default submit handling
                // in place.
                inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (adapter != null) {
                    // Filters on every change to the query, so the list narrows as the user types.
                    adapter.filter(query);
                }
                return false;
            }
        });

        searchView.setOnCloseListener(() -> {
            // Closing the search resets the filter to an empty query.
            adapter.filter("");
            return false;
        });

        searchView.setOnSearchClickListener(v -> {
            analyticsUtils.sendEvent(getScreenName(), GACategory.SEARCH_ACTION,
                    GAAction.FOCUS, "campaigns");
        });
    }

    @Click(com.melmeren.getresponse360.R.id.fabView)
    protected void openAddCampaign() {
        // The floating button's rectangle becomes previousViewRect in the new fragment, where it
        // is the start of the reveal animation.
        getMainActivity().openFragment(AddCampaignFragment_.builder()
                .previousViewRect(AfterFabRevealAnimation.getStartAnimationRect(fab))
                .build(), true);
    }

}
