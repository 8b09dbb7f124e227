/*
 * Shows a from date and a to date in Config.LONG_DATE_FORMAT. When given a host fragment, it opens
 * a DateRangePickerFragment on the tab that matches the tapped field. A range picked there updates
 * the stored dates and labels first and then calls the optional OnDateRangeChangedListener.
 * Because setup and updateState write to the bound text views, they must run after the views are
 * bound.
 */
package com.melmeren.getresponse.views.stats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melmeren.getresponse.Config;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.fragments.dialogs.DateRangePickerFragment;
import com.melmeren.getresponse.fragments.dialogs.DateRangePickerFragment_;
import com.melmeren.getresponse.models.ga.GAAction;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.joda.time.LocalDate;

@EViewGroup(R.layout.view_custom_dates)
public class CustomDatesView extends FrameLayout {


    @ViewById(R.id.date_to_container)
    View toContainer;
    @ViewById(R.id.date_from_container)
    View fromContainer;
    @ViewById(R.id.to_value)
    TextView toValue;
    @ViewById(R.id.from_value)
    TextView fromValue;

    /**
     * Current range, kept in step with the labels by updateState; it is null until setup or
     * updateState first runs.
     */
    private LocalDate from, to;

    @Bean
    AnalyticsUtils analyticsUtils;

    public CustomDatesView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalDate getFrom() {
        return from;
    }

    public LocalDate getTo() {
        return to;
    }

    OnDateRangeChangedListener onDateRangeChangedListener;

    public void setOnDateRangeChangedListener(OnDateRangeChangedListener onDateRangeChangedListener) {
        this.onDateRangeChangedListener = onDateRangeChangedListener;
    }

    /**
     * Without a fragment, the fields get no click listener and their compound drawables are
     * removed, so they stay display-only.
     */
    public void setup(LocalDate from, LocalDate to, LocalDate minDate, Fragment fragment) {
        updateState(from, to);
        if (fragment != null) {
            // this.from and this.to are read at click time rather than taken from the setup
            // arguments, so the picker opens on the latest range. Tab 0 is the from field and tab
            // 1 the to field.
            fromContainer.setOnClickListener(view -> showDateRangePicker(this.from, this.to, minDate, fragment, 0));
            toContainer.setOnClickListener(view -> showDateRangePicker(this.from, this.to, minDate, fragment, 1));
        } else {
            fromValue.setCompoundDrawables(null, null, null, null);
            toValue.setCompoundDrawables(null, null, null, null);
        }
    }

    private void showDateRangePicker(LocalDate from, LocalDate to, LocalDate minDate, Fragment fragment, int selectedTab) {
        // The analytics label follows the tab: 0 sends customDateFrom and any other value sends
        // customDateTo.
        analyticsUtils.sendEvent("Contacts Summary", GACategory.UI_ACTION, GAAction.UI_PRESSED, selectedTab == 0 ? "customDateFrom" : "customDateTo");
        DateRangePickerFragment dialog = DateRangePickerFragment_.builder().fromDate(from).toDate(to)
                .minDate(minDate).selectedTab(selectedTab).build();
        // The view is updated before the listener fires, so getFrom and getTo already return the
        // new range inside the callback.
        dialog.setOnDateRangeSelectedListener((from1, to1) -> {
            updateState(from1, to1);
            if (onDateRangeChangedListener != null) onDateRangeChangedListener.onDateRangeChanged(from1, to1);
        });
        dialog.show(fragment.getChildFragmentManager(), "range");
    }

    public void updateState(LocalDate from, LocalDate to) {
        this.from = from;
        this.to = to;
        // from and to must be non-null, because toString is called on both.
        fromValue.setText(from.toString(Config.LONG_DATE_FORMAT));
        toValue.setText(to.toString(Config.LONG_DATE_FORMAT));
    }

    public interface OnDateRangeChangedListener {
        void onDateRangeChanged(LocalDate from, LocalDate to);
    }

}
