/*
 * Builds localized date-time labels from a Joda LocalDateTime. The date is formatted with
 * Config.LONG_DATE_FORMAT and the time with the formatter from DateTimeUtils_, and both are
 * inserted into a string resource. getSendAtDateString is the shared building block: the
 * scheduled, start and end labels wrap its output in a second resource. Methods taking a nullable
 * date put "-" in place of each part instead of formatting.
 */
package com.melmeren.getresponse.utils.ui;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melmeren.getresponse.Config;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;

import org.joda.time.LocalDateTime;

public class DateUtils {

    public static String getAtDateString(Context context, @Nullable LocalDateTime datetime) {

        // The date goes in as the first format argument and the time as the second, each becoming
        // "-" when datetime is null.
        return context.getString(R.string.at, datetime != null ? Config.LONG_DATE_FORMAT.print(datetime) : "-", datetime != null ? DateTimeUtils_.getInstance_(context).getTimeFormatter().print(datetime) : "-");

    }

    public static String getCreatedOnString(Context context, @NonNull LocalDateTime datetime) {
        return context.getString(R.string.created_at_time, Config.LONG_DATE_FORMAT.print(datetime), DateTimeUtils_.getInstance_(context).getTimeFormatter().print(datetime));
    }


    public static String getFinishedOnString(Context context, @NonNull LocalDateTime datetime) {
        return context.getString(R.string.finished_at_time, Config.LONG_DATE_FORMAT.print(datetime), DateTimeUtils_.getInstance_(context).getTimeFormatter().print(datetime));
    }

    public static String getSendAtDateString(Context context, @Nullable LocalDateTime datetime) {

        return context.getString(R.string.send_at_time, datetime != null ? Config.LONG_DATE_FORMAT.print(datetime) : "-", datetime != null ? DateTimeUtils_.getInstance_(context).getTimeFormatter().print(datetime) : "-");

    }

    /**
     * The contact count is the third argument, and a null count becomes "-".
     */
    public static String getSendAtDateToContactsString(Context context, @Nullable LocalDateTime datetime, Integer contacts) {

        String integer = contacts != null ? contacts.toString() : "-";

        return context.getString(R.string.send_at_time_to_contacts, datetime != null ? Config.LONG_DATE_FORMAT.print(datetime) : "-", datetime != null ? DateTimeUtils_.getInstance_(context).getTimeFormatter().print(datetime) : "-", integer);

    }

    /**
     * Runs through getSendAtDateString, so a null passed here would still print dashes rather than
     * fail.
     */
    public static String getScheduledOnString(Context context, @NonNull LocalDateTime datetime) {

        return context.getString(R.string.scheduled_for_, getSendAtDateString(context, datetime));
    }

    /**
     * startsIn chooses future or past wording; both use the same formatted date and time.
     */
    public static String getStartsAtString(Context context, boolean startsIn, @NonNull LocalDateTime startsAt) {

        return context.getString(startsIn ? R.string.starts_at_ : R.string.started_at_, getSendAtDateString(context, startsAt));
    }

    /**
     * A null date means no end, giving the ends_never text instead of dashes.
     */
    public static String getEndAtString(Context context, LocalDateTime datetime) {

        if (datetime == null) {
            return context.getString(R.string.ends_never);
        } else
            return context.getString(R.string.end_, getSendAtDateString(context, datetime));
    }

    public static String getStartAtString(Context context, @NonNull LocalDateTime datetime) {

        return context.getString(R.string.start_, getSendAtDateString(context, datetime));
    }

}
