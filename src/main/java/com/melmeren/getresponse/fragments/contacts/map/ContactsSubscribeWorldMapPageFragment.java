/*
 * Shows, for one time range, where contacts subscribed, as a world map plus a per-country list.
 * start sets up the custom dates view and turns timeType into a DateOperator. It then asks
 * locationManager for locations, passing a callback tied to this fragment. On success the callback
 * fills the map and list when the total is positive, and otherwise shows the empty text.
 */
package com.melmeren.getresponse.fragments.contacts.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.kubatatami.judonetworking.callbacks.FragmentCallback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.contacts.CountryAdapter;
import com.melmeren.getresponse.api.rest.models.DateOperator;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.managers.CampaignsManager;
import com.melmeren.getresponse.managers.LocationManager;
import com.melmeren.getresponse.models.DateOperatorType;
import com.melmeren.getresponse.utils.contacts.ContactsStatsUtils;
import com.melmeren.getresponse.utils.ui.RecyclerViewUtils;
import com.melmeren.getresponse.views.stats.CustomDatesView;
import com.melmeren.getresponse.views.stats.WorldMapView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_contacts_subscribe_page_world_map)
public class ContactsSubscribeWorldMapPageFragment extends BaseAAFragment {

    /**
     * Layout inflater obtained as a system service.
     */
    @SystemService
    protected LayoutInflater inflater;

    /**
     * Time range for this page, supplied through the builder's timeType argument; start uses it
     * for both the dates view and the date operator.
     */
    @FragmentArg
    protected DateOperatorType timeType;

    @Bean
    protected LocationManager locationManager;

    @Bean
    protected ContactsStatsUtils contactsStatsUtils;

    @ViewById(R.id.contacts_subscribe_page_world_map_list)
    protected RecyclerView recyclerView;

    @ViewById(R.id.contacts_subscribe_page_world_map_empty_view)
    protected TextView emptyView;

    @ViewById(R.id.world_map)
    protected WorldMapView worldMapView;


    @ViewById(R.id.custom_dates)
    protected CustomDatesView customDatesView;

    @Bean
    protected CampaignsManager campaignsManager;

    /**
     * Returns the page layout wrapped in fragment_page_wrap_view through the base wrapView, rather
     * than inflating the page layout alone.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return wrapView(inflater, container, R.layout.fragment_contacts_subscribe_page_world_map, R.layout.fragment_page_wrap_view);
    }

    /**
     * Called from onViewChanged after all four views are bound, so every view field used here is
     * set when it runs.
     */
    @AfterViews
    protected void start() {
        contactsStatsUtils.initializeCustomDatesView(customDatesView, timeType, null);
        // The same timeType drives both the date picker display and the range sent with the
        // download request.
        DateOperator dateOperator = contactsStatsUtils.getDateOperator(timeType);

        // The callback is built with this fragment as its owner and handles only the success case.
        FragmentCallback callback = ((FragmentCallback.Builder) new FragmentCallback.Builder<LocationManager.LocationResult>(this)
                .onSuccess(result -> {
                    // getSum is the total across all locations; when it is zero or less, the empty
                    // text is shown and the list hidden, and the map's visibility is left
                    // unchanged.
                    if (result.getSum() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        worldMapView.setVisibility(View.VISIBLE);
                        worldMapView.setData(result.getValueMap());
                        // The adapter gets both the per-location list and the overall sum.
                        CountryAdapter adapter = new CountryAdapter(getContext(), result.getLocationList(), result.getSum());
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        recyclerView.addItemDecoration(RecyclerViewUtils.INSTANCE.getStandardHorizontalDivider(getContext()));
                        recyclerView.setAdapter(adapter);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                })).build();
        // The request starts only after the callback is fully built, and its result arrives
        // through onSuccess above.
        locationManager.downloadLocations(dateOperator, callback);
    }

}
