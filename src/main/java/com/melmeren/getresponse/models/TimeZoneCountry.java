/*
 * Pairs a country code with a time zone for display and sorting. toString shows the zone ID and
 * its raw GMT offset. Equality uses the country code and the zone's display name, and ordering
 * goes by raw offset, then by zone ID.
 */
package com.melmeren.getresponse.models;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.TimeZone;

public class TimeZoneCountry implements Comparable<TimeZoneCountry>, Serializable
{
    private static final long serialVersionUID = -3408777975681077365L;
    public String countryCode;
    public TimeZone timeZone;

    public TimeZoneCountry(String countryCode, TimeZone timeZone)
    {
        this.countryCode = countryCode;
        this.timeZone = timeZone;
    }

    @Override
    public String toString()
    {
        // The raw offset excludes daylight saving. For -12600000 ms: hours = 3, minutes =
        // abs(-210) % 60 = 30, sign "-", giving GMT-03:30.
        int hours = Math.abs(timeZone.getRawOffset()) / 3600000;
        int minutes = Math.abs(timeZone.getRawOffset() / 60000) % 60;
        String sign = (timeZone.getRawOffset() >= 0) ? "+" : "-";
        return String.format("%s\nGMT%s%02d:%02d", timeZone.getID(), sign, hours, minutes);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TimeZoneCountry that = (TimeZoneCountry) o;

        if (countryCode != null ? !countryCode.equals(that.countryCode) : that.countryCode != null) return false;
        // The display name, not the ID, is compared, so two IDs with the same display name count
        // as equal; hashCode uses the same two parts.
        return timeZone.getDisplayName().equals(that.timeZone.getDisplayName());
    }

    @Override
    public int hashCode()
    {
        int result = countryCode != null ? countryCode.hashCode() : 0;
        result = 31 * result + timeZone.getDisplayName().hashCode();
        return result;
    }

    @Override
    public int compareTo(@NonNull TimeZoneCountry o)
    {
        int value = compare(timeZone.getRawOffset(), o.timeZone.getRawOffset());
        if(value == 0)
        {
            return timeZone.getID().compareTo(o.timeZone.getID());
        }
        return value;
    }

    private static int compare(int x, int y)
    {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }
}
