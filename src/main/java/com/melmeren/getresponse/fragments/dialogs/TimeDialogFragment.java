/*
 * Builds the platform TimePickerDialog in onCreateDialog and acts as its own OnTimeSetListener.
 * The host callback is looked up only when a time is picked, so a host that is missing at that
 * moment just drops the result.
 */
package com.melmeren.getresponse.fragments.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.joda.time.LocalDateTime;

/**
 * Time picker starting at the time of date (now when null), in the device's 12/24-hour style. The
 * TimePickerInterface found by findClass gets date with the picked time (seconds cleared).
 */
@EFragment
public class TimeDialogFragment extends BaseDialogFragment implements TimePickerDialog.OnTimeSetListener {

    /**
     * Passed through unchanged to onTimePick, so one host can tell several pickers apart.
     */
    @FragmentArg
    protected int requestCode;

    @FragmentArg
    protected LocalDateTime date;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog opens at the hour and minute only; the date part is used again later, in
        // onTimeSet.
        LocalDateTime start = getDate();
        return new TimePickerDialog(getActivity(), this, start.getHourOfDay(), start.getMinuteOfHour(),
                DateFormat.is24HourFormat(getActivity()));
    }

    private LocalDateTime getDate() {
        // Not cached, so with a null date the day is taken at the moment of picking, e.g. picking
        // 14:30 gives today at 14:30:00.000.
        return date != null ? date : LocalDateTime.now();
    }

    @Override
    public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
        TimePickerInterface listener = findClass(TimePickerInterface.class);
        // A host that does not implement TimePickerInterface gets nothing, and no error is raised.
        if (listener != null) {
            listener.onTimePick(requestCode, getDate().withTime(hourOfDay, minute, 0, 0));
        }
    }

    public interface TimePickerInterface {
        void onTimePick(int requestCode, LocalDateTime dateTime);
    }
}
