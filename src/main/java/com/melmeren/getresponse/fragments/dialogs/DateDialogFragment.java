package com.melmeren.getresponse.fragments.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.joda.time.LocalDateTime;

/**
 * Date picker starting on date (today when null), limited to minDate and maxDate when given. The
 * picked date goes to the DatePickerInterface found by findClass, with a 1-based month.
 */
@EFragment
public class DateDialogFragment extends BaseDialogFragment implements DatePickerDialog.OnDateSetListener {

    @FragmentArg
    protected int requestCode;

    @FragmentArg
    protected LocalDateTime date;

    @FragmentArg
    protected LocalDateTime minDate;

    @FragmentArg
    protected LocalDateTime maxDate;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LocalDateTime start = date != null ? date : LocalDateTime.now();
        // DatePicker months are 0-based, joda's 1-based.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                start.getYear(), start.getMonthOfYear() - 1, start.getDayOfMonth());
        if (minDate != null) {
            dialog.getDatePicker().setMinDate(minDate.toDate().getTime());
        }
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate.toDate().getTime());
        }
        return dialog;
    }

    @Override
    public void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
        DatePickerInterface listener = findClass(DatePickerInterface.class);
        if (listener != null) {
            listener.onDatePick(requestCode, year, month + 1, dayOfMonth);
        }
    }

    public interface DatePickerInterface {
        void onDatePick(int requestCode, int year, int monthOfYear, int dayOfMonth);
    }
}
