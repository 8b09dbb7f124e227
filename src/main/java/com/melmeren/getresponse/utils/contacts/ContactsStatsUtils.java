/*
 * Turns a chosen statistics period into the date range, date-time range and grouping used for
 * contact statistics, and keeps the custom-period view and its stored bounds in step. The custom
 * bounds live in settings as start-of-day millisecond values written by updateCustomDatesStorage
 * and read back by the private start and end helpers. Each public getter treats CUSTOM as
 * LAST_30_DAYS until both bounds have been stored. Every other period is built from the current
 * campaign's creation date through DatePeriodUtils or StatisticsUtils.
 */
package com.melmeren.getresponse.utils.contacts;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melmeren.getresponse.api.rest.models.DateOperator;
import com.melmeren.getresponse.api.rest.models.DateTimeOperator;
import com.melmeren.getresponse.api.rest.models.Grouping;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.CampaignsManager;
import com.melmeren.getresponse.models.DateOperatorType;
import com.melmeren.getresponse.utils.DatePeriodUtils;
import com.melmeren.getresponse.utils.api.StatisticsUtils;
import com.melmeren.getresponse.views.stats.CustomDatesView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

@EBean
public class ContactsStatsUtils {

    @Pref
    Settings_ settings;

    @Bean
    CampaignsManager campaignManager;

    /**
     * Returns whole-day bounds: for CUSTOM with stored dates both bounds come from settings as
     * local dates, otherwise the range is built relative to the campaign creation date.
     */
    public DateOperator getDateOperator(DateOperatorType dateOperatorType) {
        DateOperator dateOperator;
        if (DateOperatorType.CUSTOM.equals(dateOperatorType)) {
            if (isCustomDateChangedByUser()) {
                dateOperator = new DateOperator(
                        new DateTime(settings.customDatesFrom().get()).toLocalDate(),
                        new DateTime(settings.customDatesTo().get()).toLocalDate());
            } else {
                // Reassigning the parameter only affects this call, so callers still hold CUSTOM.
                dateOperatorType = DateOperatorType.LAST_30_DAYS;
                dateOperator = DatePeriodUtils.createDateOperatorForType(dateOperatorType, campaignManager.getCurrentCampaignCreatedOn().toLocalDate());
            }
        } else {
            dateOperator = DatePeriodUtils.createDateOperatorForType(dateOperatorType, campaignManager.getCurrentCampaignCreatedOn().toLocalDate());
        }
        return dateOperator;
    }

    public DateTimeOperator getDateTimeOperator(DateOperatorType dateOperatorType) {
        DateTimeOperator dateTime;
        if (DateOperatorType.CUSTOM.equals(dateOperatorType)) {
            if (isCustomDateChangedByUser()) {
                // Start is midnight of the from-date and end is midnight after the to-date, so the
                // last chosen day is covered in full.
                dateTime = new DateTimeOperator(getStartDateTime(), getEndDateTime());
            } else {
                dateOperatorType = DateOperatorType.LAST_30_DAYS;
                dateTime = DatePeriodUtils.createOperatorForType(dateOperatorType, campaignManager.getCurrentCampaignCreatedOn());
            }
        } else {
            dateTime = DatePeriodUtils.createOperatorForType(dateOperatorType, campaignManager.getCurrentCampaignCreatedOn());
        }
        return dateTime;
    }

    @NonNull
    private LocalDateTime getEndDateTime() {
        // Example: a stored to-date of midnight on the 10th yields midnight on the 11th, an
        // exclusive end one day past the picked date.
        return new DateTime(settings.customDatesTo().get())
                .withMillisOfDay(0).plusDays(1).toLocalDateTime();
    }

    private boolean isCustomDateChangedByUser() {
        // A value of 0 in either slot counts as never set, so a half-filled range still falls back
        // to the default period.
        return settings.customDatesFrom().get() != 0 && settings.customDatesTo().get() != 0;
    }

    /**
     * For a stored custom range the grouping is derived from the span between the computed start
     * and end; otherwise it comes from the period type, with an unset CUSTOM handled as
     * LAST_30_DAYS.
     */
    public Grouping getGrouping(DateOperatorType dateOperatorType) {
        if (DateOperatorType.CUSTOM.equals(dateOperatorType)) {
            if (isCustomDateChangedByUser()) {
                return StatisticsUtils.getGroupingByDates(getStartDateTime(), getEndDateTime());
            } else {
                dateOperatorType = DateOperatorType.LAST_30_DAYS;
            }
        }
        return StatisticsUtils.generateGrouping(dateOperatorType,
                campaignManager.getCurrentCampaignCreatedOn());
    }

    @NonNull
    private LocalDateTime getStartDateTime() {
        return new DateTime(settings.customDatesFrom().get())
                .withMillisOfDay(0).toLocalDateTime();
    }

    public void initializeCustomDatesView(CustomDatesView customDatesView, DateOperatorType dateOperatorType, Fragment fragment) {
        initializeCustomDatesView(null, customDatesView, dateOperatorType, fragment);
    }

    public void initializeCustomDatesView(@Nullable View containerLayout, CustomDatesView customDatesView, DateOperatorType dateOperatorType, Fragment fragment) {
        // Uses the fallback range, so an unset custom period opens the view on the last 30 days,
        // while the visibility below still follows the caller's original type.
        DateOperator dateOperator = getDateOperator(dateOperatorType);
        if (containerLayout != null) {
            containerLayout.setVisibility(dateOperatorType.equals(DateOperatorType.CUSTOM) ? View.VISIBLE : View.GONE);
        }
        customDatesView.setVisibility(dateOperatorType.equals(DateOperatorType.CUSTOM) ? View.VISIBLE : View.GONE);
        // The campaign creation date is handed to the view alongside the range.
        customDatesView.setup(dateOperator.from, dateOperator.to, campaignManager.getCurrentCampaignCreatedOn().toLocalDate(), fragment);
    }

    public void updateCustomDatesStorage(LocalDate datePickerFromDateTime, LocalDate datePickerToDateTime) {
        // Both dates are stored as millis at the start of the day in the default time zone, which
        // is how getStartDateTime and getEndDateTime read them back; once both are stored,
        // isCustomDateChangedByUser normally returns true.
        settings.customDatesFrom().put(datePickerFromDateTime.toDateTimeAtStartOfDay().getMillis());
        settings.customDatesTo().put(datePickerToDateTime.toDateTimeAtStartOfDay().getMillis());
    }
}
