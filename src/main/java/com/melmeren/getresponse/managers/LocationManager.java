/*
 * Fetches per-location amounts for the current campaign over an optional date range and reduces
 * them into a list sorted by amount, a key-to-amount map and a total. downloadLocations resolves
 * the campaign id and wraps the caller's callback so the raw map response is turned into a
 * LocationResult before it reaches the caller. It then picks one of four API calls depending on
 * which bounds of the DateOperator are set. Without read access to email analytics, no request is
 * made and an empty LocationResult is delivered straight away through putValueToCallback.
 */
package com.melmeren.getresponse.managers;

import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.callbacks.WrapCallback;
import com.melmeren.getresponse.api.rest.GetResponseRestApi;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.api.rest.models.DateOperator;
import com.melmeren.getresponse.api.rest.models.Location;
import com.melmeren.getresponse.utils.api.CampaignUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;

@EBean
public class LocationManager extends Manager {

    public void downloadLocations(DateOperator dateOperator, Callback<LocationResult> resultCallback) {
        // The campaign id is resolved before the permission check, so it is computed even when no
        // request follows.
        String campaignId = CampaignUtils.getRestCampaignId(data.getCurrentCampaign().get(), data.getCampaignObserver().get());
        Callback<Map<String, Location>> dataCallback = new WrapCallback.Builder<Map<String, Location>, LocationResult>(resultCallback).onSuccess((data) -> {
            // A null response becomes an empty result (empty list, empty map, sum 0) rather than
            // reaching the caller as null.
            if (data == null) {
                return new LocationResult();
            }
            List<Location> locationList = new ArrayList<>();
            Map<String, Integer> valuesMap = new HashMap<>();
            int sum = 0;
            for (Map.Entry<String, Location> entry : data.entrySet()) {
                // The total adds every entry's amount, e.g. amounts 5 and 3 give a sum of 8.
                sum += entry.getValue().getAmount();
                valuesMap.put(entry.getKey(), entry.getValue().getAmount());
                locationList.add(entry.getValue());
            }
            // Sorts descending by amount, so amounts 3, 10, 5 come out as 10, 5, 3.
            Collections.sort(locationList, (o1, o2) -> o2.getAmount().compareTo(o1.getAmount()));
            return new LocationResult(locationList, valuesMap, sum);
        }).build();
        if (!permissionManager.isGrantedReadEmailAnalytics()) {
            putValueToCallback(resultCallback, new LocationResult());
        } else if (dateOperator.from != null && dateOperator.to != null) {
            connection.getApi().locationsFromTo(campaignId, dateOperator.from, dateOperator.to, dataCallback);
        } else if (dateOperator.from != null) {
            connection.getApi().locationsFrom(campaignId, dateOperator.from, dataCallback);
        } else if (dateOperator.to != null) {
            connection.getApi().locationsTo(campaignId, dateOperator.to, dataCallback);
        } else {
            connection.getApi().locations(campaignId, dataCallback);
        }
    }


    /**
     * Holds the reduced response; the no-argument constructor gives an empty list, an empty map
     * and a sum of 0.
     */
    public static class LocationResult {
        private List<Location> locationList = new ArrayList<>();
        private Map<String, Integer> valueMap = new HashMap<>();
        private int sum;

        public LocationResult() {
        }

        public LocationResult(List<Location> locationList, Map<String, Integer> valueMap, int sum) {
            this.locationList = locationList;
            this.valueMap = valueMap;
            this.sum = sum;
        }

        public List<Location> getLocationList() {
            return locationList;
        }

        public Map<String, Integer> getValueMap() {
            return valueMap;
        }

        public int getSum() {
            return sum;
        }

    }
}
