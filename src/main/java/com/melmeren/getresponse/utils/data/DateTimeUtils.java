/*
 * Supplies time formatters that match the device's 12- or 24-hour setting, and builds lists of
 * time zones and country names from the platform's available locales. The full zone list is built
 * either by init on a background thread or lazily by getTimeZones, whichever runs first, and is
 * then cached in timeZones. Per-country lookups and the country list are rebuilt on every call.
 * Zone IDs per country come from ZoneMeta.
 */
package com.melmeren.getresponse.utils.data;

import android.content.Context;
import android.text.format.DateFormat;

import com.melmeren.getresponse.Config;
import com.melmeren.getresponse.models.TimeZoneCountry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.joda.time.format.DateTimeFormatter;

@EBean
public class DateTimeUtils {

    @RootContext
    Context context;

    private List<TimeZoneCountry> timeZones;

    @Background
    public void init() {
        this.timeZones = getTimeZonesList();
    }

    public DateTimeFormatter getTimeFormatter() {
        // The device setting is checked on every call, so a change takes effect without recreating
        // this object.
        if (DateFormat.is24HourFormat(context)) {
            return Config.TIME_FORMAT_24;
        } else {
            return Config.TIME_FORMAT;
        }
    }

    public DateTimeFormatter getLongDateTimeFormatter() {
        if (DateFormat.is24HourFormat(context)) {
            return Config.LONG_DATE_TIME_FORMATTER_24;
        } else {
            return Config.LONG_DATE_TIME_FORMATTER;
        }
    }

    public List<TimeZoneCountry> getTimeZones() {
        // If init has not finished yet, the list is built here on the calling thread.
        if (timeZones == null) {
            timeZones = getTimeZonesList();
        }
        return timeZones;
    }

    private List<TimeZoneCountry> getTimeZonesList() {
        List<TimeZoneCountry> timeZoneCountries = new ArrayList<>();
        Locale loc[] = Locale.getAvailableLocales();
        for (Locale aLoc : loc) {

            String CountryID = aLoc.getCountry();
            // Locales without a country, such as a bare language, are skipped.
            if (!CountryID.equals("")) {

                for (String id : ZoneMeta.getAvailableIDs(CountryID)) {
                    TimeZoneCountry timeZoneCountry = new TimeZoneCountry(CountryID, TimeZone.getTimeZone(id));
                    // Several locales share one country, so the same zones come up repeatedly;
                    // contains relies on TimeZoneCountry's equality to keep one entry each.
                    if (!timeZoneCountries.contains(timeZoneCountry)) {
                        timeZoneCountries.add(timeZoneCountry);
                    }
                }

            }
        }
        // The order comes from TimeZoneCountry's own comparison.
        Collections.sort(timeZoneCountries);
        return timeZoneCountries;
    }

    public List<TimeZoneCountry> getTimeZonesByCountryCode(String countryCode) {
        // Stays null rather than empty when the code has no zones or is empty, so callers must
        // check for null.
        List<TimeZoneCountry> timeZoneCountries = null;
        for (String id : ZoneMeta.getAvailableIDs(countryCode)) {
            if (!countryCode.equals("")) {
                if (timeZoneCountries == null) {
                    timeZoneCountries = new ArrayList<>();
                }
                TimeZoneCountry timeZoneCountry = new TimeZoneCountry(countryCode, TimeZone.getTimeZone(id));
                if (!timeZoneCountries.contains(timeZoneCountry)) {
                    timeZoneCountries.add(timeZoneCountry);
                }
            }
        }
        if (timeZoneCountries != null) {
            Collections.sort(timeZoneCountries);
        }
        return timeZoneCountries;
    }

    public List<String> getCountries() {
        Locale[] locs = Locale.getAvailableLocales();
        ArrayList<String> countries = new ArrayList<>();
        for (Locale loc : locs) {
            String country = loc.getDisplayCountry();
            // Names are in the default locale's language; blank names and repeats are dropped, and
            // the sort is plain string order, not locale collation.
            if (!(country.trim().length() <= 0) && !countries.contains(country)) {
                countries.add(country);
            }
        }
        Collections.sort(countries);
        return countries;
    }
}
