/*
 * Activity row for the number of contacts subscribed on one day. getDisplayDate encodes the row's
 * state in the time of day. A past day is shown as the following midnight, while today uses the
 * current time. setItemDate and getText both test for midnight, choosing either a weekday label
 * with finished-day wording or a bold time with so-far wording. A click opens the contact list
 * filtered to that single day.
 */
package com.melmeren.getresponse.fragments.account_activity.items;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.dashboard.CustomViewAdapter;
import com.melmeren.getresponse.api.rest.models.DateOperator;
import com.melmeren.getresponse.api.rest.models.statistics.StatisticsSubscribers;
import com.melmeren.getresponse.ui.contacts.lists.subscribedInPeriod.SubscribedInPeriodContactListFragment;

import org.androidannotations.annotations.EViewGroup;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

@EViewGroup(R.layout.view_account_activity_item_default)
public class ContactsSubscriptionView extends AccountActivityItemView<StatisticsSubscribers> implements CustomViewAdapter.Clickable {

    public ContactsSubscriptionView(Context context) {
        super(context);
    }

    public static LocalDateTime getDisplayDate(StatisticsSubscribers item) {
        // For example, an item created today at 08:00 gets the current time, such as 14:25. An
        // item created on Monday at 08:00 gets Tuesday 00:00 instead.
        if (item.getCreatedOn().toLocalDate().equals(LocalDate.now())) {
            return LocalDateTime.now();
        }
        return item.getCreatedOn().plusDays(1).withMillisOfDay(0);
    }

    @Override
    protected void setItemDate(LocalDateTime date) {
        boolean isMidnight = date.getMillisOfDay() == 0;

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (isMidnight) {
            // Midnight stands for the end of the day before, so one day is subtracted before
            // formatting; Tuesday 00:00 shows Monday's abbreviation.
            String wholeDay = date.minusDays(1).toString("EEE");
            stringBuilder.append(wholeDay);
        } else {
            String time = dateTimeUtils.getTimeFormatter().print(date);
            stringBuilder.append(time);
            StyleSpan bold = new StyleSpan(Typeface.BOLD);
            // Nothing precedes the time in the builder, so the bold span from 0 covers exactly the
            // time.
            stringBuilder.setSpan(bold, 0, stringBuilder.length(), 0);
        }

        dateView.setText(stringBuilder);
    }

    @Override
    public String getText() {
        int count = getItem().getAddedSubscribers();
        // This uses the same midnight test as setItemDate, so the date label and the plural
        // wording agree.
        int resId = getDate().getMillisOfDay() == 0 ? R.plurals.subscribed_on : R.plurals.subscribed_today_so_far;
        // count is passed twice: the first selects the plural form and the second fills the format
        // argument.
        return getResources().getQuantityString(resId, count, count);
    }

    @Override
    public LocalDateTime getDate() {
        return getDisplayDate(getItem());
    }

    @Override
    public void onClick() {
        // Both ends of the range use the item's own creation date rather than the shifted display
        // date, so the list covers just the subscription day.
        getMainActivity().openFragment(SubscribedInPeriodContactListFragment.create(new DateOperator(getItem().getCreatedOn().toLocalDate(), getItem().getCreatedOn().toLocalDate())), true);
    }


    @Override
    public int getIcon() {
        return R.drawable.ic_menu_contacts;
    }
}
