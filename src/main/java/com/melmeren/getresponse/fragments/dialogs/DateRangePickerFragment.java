/*
 * Keeps one date for each tab in fromDate and toDate, and shows the current tab's date in a single
 * picker. When the tab changes, the picker's date is stored under the old tab before the new tab's
 * date is shown. OK stores the current tab once more, fills a missing end from the other one, and
 * passes the pair in order to the listener. Dates, the minimum and the selected tab are kept in
 * instance state, so a recreated dialog shows the same state.
 */
package com.melmeren.getresponse.fragments.dialogs;

import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.tabs.TabLayout;
import com.melmeren.getresponse.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.joda.time.LocalDate;

/**
 * Picks a date range with one date picker and two tabs, From (0) and To (1). Switching tabs keeps
 * the date shown so far; OK hands both dates, earlier first, to the listener.
 */
@EFragment(R.layout.fragment_date_range_picker)
public class DateRangePickerFragment extends DialogFragment {

    @ViewById(com.melmeren.getresponse360.R.id.pagerTabsView)
    TabLayout tabLayout;

    @ViewById(R.id.date_picker)
    DatePicker datePicker;

    @FragmentArg
    @InstanceState
    LocalDate fromDate;

    @FragmentArg
    @InstanceState
    LocalDate toDate;

    /**
     * Earliest selectable date; null for no limit.
     */
    @FragmentArg
    @InstanceState
    LocalDate minDate;

    @FragmentArg
    @InstanceState
    int selectedTab;

    /**
     * Not kept in instance state, so after the dialog is recreated it stays null until set again,
     * and OK then only dismisses.
     */
    private OnDateRangeSelectedListener onDateRangeSelectedListener;

    public void setOnDateRangeSelectedListener(OnDateRangeSelectedListener onDateRangeSelectedListener) {
        this.onDateRangeSelectedListener = onDateRangeSelectedListener;
    }

    @AfterViews
    void initTabs() {
        if (minDate != null) {
            datePicker.setMinDate(minDate.toDate().getTime());
        }
        // The upper limit is always the current day, so no future date can be picked.
        datePicker.setMaxDate(LocalDate.now().toDate().getTime());
        // Tabs are added with an explicit selection flag that follows selectedTab, so a restored
        // dialog reopens on the same tab.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.from), selectedTab == 0);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.to), selectedTab == 1);
        showDate(selectedTab);
        // The listener is attached after the tabs are added and selected, so that initial
        // selection does not run storeDate and overwrite a stored date with the picker's current
        // value.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stores under the old selectedTab before it changes, so the date shown so far is
                // kept for the tab being left.
                storeDate();
                selectedTab = tab.getPosition();
                showDate(selectedTab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void showDate(int tab) {
        LocalDate date = tab == 0 ? fromDate : toDate;
        // A tab with no date yet shows the current day.
        if (date == null) {
            date = LocalDate.now();
        }
        // DatePicker months are 0-based, joda's 1-based.
        datePicker.updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
    }

    private void storeDate() {
        // The picker's 0-based month is turned back into joda's 1-based month, so month 0 becomes
        // 1.
        LocalDate date = new LocalDate(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
        if (selectedTab == 0) {
            fromDate = date;
        } else {
            toDate = date;
        }
    }

    @Click(R.id.ok_button)
    void okClick() {
        storeDate();
        // When only one end was ever set, the other takes the same value. Opening with no dates
        // and pressing OK gives a range of one day, the current day.
        LocalDate from = fromDate != null ? fromDate : toDate;
        LocalDate to = toDate != null ? toDate : fromDate;
        if (onDateRangeSelectedListener != null) {
            // A From later than To is swapped, so the listener always gets the earlier date first.
            if (from.isAfter(to)) {
                onDateRangeSelectedListener.onDateRangeSelected(to, from);
            } else {
                onDateRangeSelectedListener.onDateRangeSelected(from, to);
            }
        }
        // The dialog is dismissed whether or not a listener is set.
        dismiss();
    }

    @Click(R.id.cancel_button)
    void cancelClick() {
        dismiss();
    }

    public interface OnDateRangeSelectedListener {
        void onDateRangeSelected(LocalDate from, LocalDate to);
    }
}
