/*
 * Maps a country code to its known time zone IDs, building the map once from the
 * ZoneMetaData.COUNTRY table. Only IDs that the running TimeZone implementation supports are kept.
 * The map is filled on the first call and reused, and the method is synchronized so that setup
 * happens once.
 */
package com.melmeren.getresponse.utils.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

public final class ZoneMeta {

    private static final String[] EMPTY = new String[0];
    private static Map COUNTRY_MAP = null;

    public static synchronized String[] getAvailableIDs(String country) {
        // A null country reads the "" entry.
        if (country == null) {
            country = "";
        }

        if (COUNTRY_MAP == null) {
            Set validIDs = getValidIDs();
            Set metaIDs = new TreeSet(validIDs);

            List<String> S = new ArrayList<>();
            COUNTRY_MAP = new TreeMap();
            // Each row holds the key first and its zone IDs after it; IDs unknown to the platform
            // are dropped, and every ID placed under some key is removed from metaIDs.
            for (String[] strings : ZoneMetaData.COUNTRY) {
                String key = strings[0];

                S.clear();
                for (int i = 1; i < strings.length; i++) {
                    String zone = strings[i];

                    if (validIDs.contains(zone)) {
                        S.add(zone);
                        metaIDs.remove(zone);
                    }
                }

                // toArray copies S, so clearing the list for the next row leaves the stored arrays
                // intact.
                COUNTRY_MAP.put(key, S.toArray(EMPTY));
            }

            // Platform IDs listed under no key are merged into the "" entry and sorted.
            if (metaIDs.size() > 0) {
                S.clear();
                S.addAll(Arrays.asList((String[]) (String[]) COUNTRY_MAP.get("")));
                S.addAll(metaIDs);
                Collections.sort(S);
                COUNTRY_MAP.put("", S.toArray(EMPTY));
            }
        }

        String[] ids = (String[]) (String[]) COUNTRY_MAP.get(country);
        // Unknown codes get a shared empty array instead of null.
        if (ids == null) {
            ids = EMPTY;
        }

        return ids;
    }

    private static Set getValidIDs() {
        Set validIDs = new TreeSet();
        List ids = Arrays.asList(TimeZone.getAvailableIDs());
        validIDs.addAll(ids);

        return validIDs;
    }
}
