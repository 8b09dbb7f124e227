/*
 * Prepares subscriber and open statistics for charts. A time range is mapped to a Grouping
 * (hourly, daily or monthly), and generateTimeMap builds a zero-filled bucket for every period in
 * that range. The merge method and the first/last-day methods then fill those buckets from
 * per-campaign data. Other helpers format percentages, count totals, choose date label patterns
 * and translate source and reason names into localized strings. Unexpected bucket keys are
 * reported to Crashlytics instead of being added.
 */
package com.melmeren.getresponse.utils.api;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Grouping;
import com.melmeren.getresponse.api.rest.models.SendStatistics;
import com.melmeren.getresponse.api.rest.models.statistics.Statistics;
import com.melmeren.getresponse.api.rest.models.statistics.StatisticsRemovals;
import com.melmeren.getresponse.api.rest.models.statistics.StatisticsSubscriptions;
import com.melmeren.getresponse.models.DateOperatorType;
import com.melmeren.getresponse.utils.data.NumbersUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.LocalDateTime;
import org.joda.time.Months;

public class StatisticsUtils {
    /**
     * ALL_TIME picks its grouping from how long ago dateTimeCreatedOn was, through
     * getGroupingByDate. The 30-day and 7-day ranges use daily buckets, and YESTERDAY, like any
     * other type, falls through to hourly.
     */
    public static Grouping generateGrouping(DateOperatorType dateOperatorType, LocalDateTime dateTimeCreatedOn) {
        if (dateOperatorType.equals(DateOperatorType.ALL_TIME)) {
            return getGroupingByDate(dateTimeCreatedOn);
        } else if (dateOperatorType.equals(DateOperatorType.LAST_30_DAYS)) {
            return Grouping.DAILY;
        } else if (dateOperatorType.equals(DateOperatorType.LAST_7_DAYS)) {
            return Grouping.DAILY;
        } else if (dateOperatorType.equals(DateOperatorType.YESTERDAY)) {
            return Grouping.HOURLY;
        }

        return Grouping.HOURLY;
    }

    public static String getPercent(float currValue, float maxValue) {
        return getPercent(currValue, maxValue, false);
    }

    /**
     * A zero maximum gives "0" instead of dividing by zero. Without fullPrecision, whole numbers
     * and values above 999 lose their decimals, and anything below 0.01 shows as "~0.00". Example:
     * 1 of 4 gives 25.0, formatted without decimals; 1 of 3 gives 33.33..., formatted with two
     * decimals; 1 of 20000 gives 0.005, shown as "~0.00". With fullPrecision, every result with a
     * nonzero maximum goes through two-decimal formatting.
     */
    public static String getPercent(float currValue, float maxValue, boolean fullPrecision) {
        String result;
        if (maxValue == 0) {
            result = "0";
        } else {
            float percentResult = currValue / maxValue * 100f;

            if (!fullPrecision && (percentResult == (int)percentResult || percentResult > 999)) {
                result = NumbersUtils.formatNumberWithoutDecimals(percentResult);
            } else if (!fullPrecision && percentResult < 0.01f) {
                result = "~0.00";
            } else {
                result = NumbersUtils.formatNumberWithDecimals(percentResult, 2);
            }
        }

        return result;
    }

    /**
     * Same rules as getPercent without full precision, but with one decimal and "~0.0" for values
     * below 0.01.
     */
    public static String getOneDecimalPercent(float currValue, float maxValue) {
        String result;
        if (maxValue == 0) {
            result = "0";
        } else {
            float percentResult = currValue / maxValue * 100f;

            if (percentResult == (int)percentResult || percentResult > 999) {
                result = NumbersUtils.formatNumberWithoutDecimals(percentResult);
            } else if (percentResult < 0.01f) {
                result = "~0.0";
            } else {
                result = NumbersUtils.formatNumberWithDecimals(percentResult, 1);
            }
        }

        return result;
    }

    public static Grouping getGroupingByDate(LocalDateTime dateFrom) {
        return getGroupingByDates(dateFrom, LocalDateTime.now());
    }

    /**
     * Counts whole days between the two dates. More than 100 days gives MONTHLY, 7 to 100 gives
     * DAILY, and fewer than 7 gives HOURLY. Example: 8 days gives DAILY, 100 gives DAILY, 101
     * gives MONTHLY.
     */
    public static Grouping getGroupingByDates(LocalDateTime dateFrom, LocalDateTime dateTo) {
        Grouping grouping;
        Days daysBetween = Days.daysBetween(dateFrom, dateTo);
        if (daysBetween.getDays() > 100) {
            grouping = Grouping.MONTHLY;
        } else if (daysBetween.getDays() >= 7) {
            grouping = Grouping.DAILY;
        } else {
            grouping = Grouping.HOURLY;
        }
        return grouping;
    }

    /**
     * Builds zero-filled buckets so that periods with no data still appear. Keys are cut to
     * midnight, and to the first of the month for MONTHLY, and both ends of the range are
     * included.
     */
    public static Map<LocalDateTime, Integer> generateTimeMap(Grouping grouping, LocalDateTime dateFrom, LocalDateTime dateTo, boolean isCheckedToday) {
        Map<LocalDateTime, Integer> dateMap = new HashMap<>();

        LocalDateTime localDateTime = dateFrom.withMillisOfDay(0);
        if (Grouping.MONTHLY.equals(grouping)) {
            // Example: from Jan 15 to Mar 10, the start becomes Jan 1, monthsBetween is 2, and the
            // loop adds Jan 1, Feb 1 and Mar 1.
            localDateTime = dateFrom.withMillisOfDay(0).withDayOfMonth(1);
            Months monthsBetween = Months.monthsBetween(localDateTime, dateTo);
            for (int i = 0; i <= monthsBetween.getMonths(); i++) {
                dateMap.put(localDateTime, 0);
                localDateTime = localDateTime.plusMonths(1);
            }
        } else if (Grouping.DAILY.equals(grouping)) {
            // Both ends are cut to midnight so that a partial last day still counts. Example: Mar
            // 1 10:00 to Mar 3 08:00 gives three keys, Mar 1 through Mar 3.
            Days daysBetween = Days.daysBetween(localDateTime, dateTo.withMillisOfDay(0));
            for (int i = 0; i <= daysBetween.getDays(); i++) {
                dateMap.put(localDateTime, 0);
                localDateTime = localDateTime.plusDays(1);
            }
        } else {
            // The hourly range ends at the midnight that starts dateTo's day, or at the next
            // midnight when isCheckedToday is set. Example: a same-day range with isCheckedToday
            // spans 24 hours and gives 25 keys, 00:00 through the following 00:00; without the
            // flag it gives only the 00:00 key.
            Hours hoursBetween = Hours.hoursBetween(localDateTime, isCheckedToday ? dateTo.withMillisOfDay(0).plusDays(1) :dateTo.withMillisOfDay(0));
            for (int i = 0; i <= hoursBetween.getHours(); i++) {
                dateMap.put(localDateTime, 0);
                localDateTime = localDateTime.plusHours(1);
            }
        }
        return dateMap;
    }

    /**
     * Starts from generateTimeMap's buckets, then adds each subscription summary and subtracts
     * each removal summary at the matching key, across every entry of both outer maps. Example: a
     * bucket at 0 with subscriptions 5 and removals 2 ends at 3, and results can go below zero.
     * Keys outside the bucket set are logged and never added, so the returned keys are exactly the
     * generated range.
     */
    public static Map<LocalDateTime, Integer> mergeSubscribeAndUnsubscribeByData(Map<String, Map<LocalDateTime, StatisticsSubscriptions>> subscriptions,
                                                                                 Map<String, Map<LocalDateTime, StatisticsRemovals>> unsubscribers,
                                                                                 LocalDateTime dateFrom, LocalDateTime dateTo,
                                                                                 Grouping grouping, boolean isCheckedToday) {
        Map<LocalDateTime, Integer> defaultMap = generateTimeMap(grouping, dateFrom, dateTo, isCheckedToday);

        if (subscriptions != null) {
            for (final Map<LocalDateTime, StatisticsSubscriptions> data : subscriptions.values()) {
                for (LocalDateTime dateTime : data.keySet()) {
                    final StatisticsSubscriptions stats = data.get(dateTime);
                    Integer currCount = defaultMap.get(dateTime);
                    if (currCount != null) {
                        // A null statistics entry leaves the bucket's current count unchanged.
                        if (stats != null) {
                            currCount += stats.getSummary();
                        }
                        defaultMap.remove(dateTime);
                        defaultMap.put(dateTime, currCount);
                    } else {
                        logWrongDateTime(dateTime, defaultMap, true, dateFrom, dateTo, grouping, isCheckedToday);
                    }
                }
            }
        }

        if (unsubscribers != null) {
            for (final Map<LocalDateTime, StatisticsRemovals> dataUnSubscribers : unsubscribers.values()) {
                for (LocalDateTime dateTime : dataUnSubscribers.keySet()) {
                    final StatisticsRemovals stats = dataUnSubscribers.get(dateTime);
                    Integer currCount = defaultMap.get(dateTime);
                    if (currCount != null) {
                        if (stats != null) {
                            currCount -= stats.getSummary();
                        }
                        defaultMap.remove(dateTime);
                        defaultMap.put(dateTime, currCount);
                    } else {
                        logWrongDateTime(dateTime, defaultMap, false, dateFrom, dateTo, grouping, isCheckedToday);
                    }
                }
            }
        }

        return defaultMap;
    }

    /**
     * Builds one message holding the unexpected key, the range, the grouping, the today flag and
     * the current time, plus the earliest and latest bucket keys after sorting. It then records
     * the message in Crashlytics as a non-fatal exception, so the merge carries on.
     */
    private static void logWrongDateTime(LocalDateTime dateTime, Map<LocalDateTime, Integer> defaultMap, boolean isSubscription,
                                         LocalDateTime createdOn, LocalDateTime dateTo, Grouping grouping, boolean isCheckedToday) {
        String msg = "Unexpected dateTime " + (isSubscription ? "subscription" : "unsubscription") + " key: " + dateTime + " in period ->";
        msg += "createdOn: " + createdOn;
        msg += "dateTo: " + dateTo;
        msg += "grouping: " + grouping;
        msg += "today: " + isCheckedToday;
        msg += "now: " + LocalDateTime.now();

        List<LocalDateTime> keys = new ArrayList<>(defaultMap.keySet());
        Collections.sort(keys);
        if (keys.size() > 0) {
            msg += " min defaultMap:" + keys.get(0);
            msg += " max defaultMap:" + keys.get(keys.size() - 1);
        }

        Crashlytics.logException(new Exception(msg));
    }

    /**
     * Seeds 25 hourly keys at zero, from startDay's hour through the same hour one day later. It
     * then writes each statistic's unique-open count at its interval. Unlike the merge, an
     * interval outside the seeded hours is added as a new key, and when an interval repeats the
     * last value wins.
     */
    public static Map<LocalDateTime, Integer> makeUniqueOpenedStatsForFirstDay(List<SendStatistics> sendStatisticsList, DateTime startDay) {
        Map<LocalDateTime, Integer> defaultMap = new HashMap<>();
        for (int i = 0; i <= 24; i++) {
            // Minutes, seconds and milliseconds are zeroed so that keys land on whole hours;
            // toLocalDateTime keeps startDay's wall-clock fields.
            DateTime currDT = startDay.plusHours(i).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0);
            defaultMap.put(currDT.toLocalDateTime(), 0);
        }

        for (SendStatistics sendStatistics : sendStatisticsList) {
            defaultMap.put(sendStatistics.getTimeInterval(), sendStatistics.getUniqueOpened());
        }
        return defaultMap;
    }

    /**
     * Same construction as makeUniqueOpenedStatsForFirstDay: 25 zero-filled hourly keys from
     * startDay, then overwritten by each statistic.
     */
    public static Map<LocalDateTime, Integer> makeUniqueOpenedStatsForLastDay(List<SendStatistics> sendStatisticsList, DateTime startDay) {
        Map<LocalDateTime, Integer> defaultMap = new HashMap<>();
        for (int i = 0; i <= 24; i++) {
            DateTime currDT = startDay.plusHours(i).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0);
            defaultMap.put(currDT.toLocalDateTime(), 0);
        }

        for (SendStatistics sendStatistics : sendStatisticsList) {
            defaultMap.put(sendStatistics.getTimeInterval(), sendStatistics.getUniqueOpened());
        }
        return defaultMap;
    }

    /**
     * Sums getSummary over every entry of every inner map; a null outer map counts as zero.
     */
    public static<T extends Statistics> int countSubscription(Map<String, Map<LocalDateTime, T>> subscriptions) {
        if (subscriptions == null) {
            return 0;
        }
        int count = 0;
        for (String campaignId : subscriptions.keySet()) {
            final Map<LocalDateTime, T> currData = subscriptions.get(campaignId);
            for (Statistics stats : currData.values()) {
                count += stats.getSummary();
            }
        }
        return count;
    }


    /**
     * Joda patterns for chart labels: month and year for monthly, day and month for daily, and
     * short weekday with 24-hour time for hourly.
     */
    public static String getLocalDateTimePattern(Grouping grouping) {
        String localDateTimePattern;
        if (grouping.equals(Grouping.MONTHLY)) {
            localDateTimePattern = "MMM YYYY";
        } else if (grouping.equals(Grouping.DAILY)) {
            localDateTimePattern = "dd MMM";
        } else {
            localDateTimePattern = "E HH:mm";
        }
        return localDateTimePattern;
    }

    /**
     * Chooses which name table getStringIdResourceByName looks in.
     */
    public enum FieldType {
        SUBSCRIBE, UNSUBSCRIBE
    }

    /**
     * Trims the name and looks it up in the subscription table or the removal table. "api" appears
     * in both tables and maps to a different string in each. A name found in neither table comes
     * back trimmed but not translated.
     */
    public static String getStringIdResourceByName(String name, FieldType type, Context context) {
        if (type.equals(FieldType.SUBSCRIBE)) {
            return getStringIdSubscribeByName(name.trim(), context);
        } else {
            return getStringIdUnsubscribeByName(name.trim(), context);
        }
    }

    private static String getStringIdUnsubscribeByName(String name, Context context) {
        switch (name) {
            case "user":
                return context.getString(R.string.r_user);
            case "automation":
                return context.getString(R.string.r_automation);
            case "api":
                return context.getString(R.string.r_api);
            case "support":
                return context.getString(R.string.r_support);
            case "blacklisted":
                return context.getString(R.string.r_blacklisted);
            case "bounce":
                return context.getString(R.string.r_bounce);
            case "complaint":
                return context.getString(R.string.r_complaint);
            case "unsubscribe":
                return context.getString(R.string.r_unsubscribe);
            case "other":
                return context.getString(R.string.r_other);
        }
        return name;
    }

    private static String getStringIdSubscribeByName(String name, Context context) {
        switch (name) {
            case "landing_page":
                return context.getString(R.string.m_landing_page);
            case "email":
                return context.getString(R.string.m_email);
            case "sale":
                return context.getString(R.string.m_sale);
            case "forward":
                return context.getString(R.string.m_forward);
            case "copy":
                return context.getString(R.string.m_copy);
            case "iphone":
                return context.getString(R.string.m_iphone);
            case "mobile":
                return context.getString(R.string.m_mobile);
            case "webinar":
                return context.getString(R.string.webinar);
            case "api":
                return context.getString(R.string.m_api);
            case "import":
                return context.getString(R.string.m_import);
            case "survey":
                return context.getString(R.string.m_survey);
            case "panel":
                return context.getString(R.string.m_panel);
            case "www":
                return context.getString(R.string.m_www);
            case "leads":
                return context.getString(R.string.m_leads);
        }
        return name;
    }
}
