package com.melmeren.getresponse.utils.ui;

import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

public class SwitchUtils {

    private SwitchUtils() {
    }

    /**
     * Sets the switch without calling any listener, then attaches the listener for user changes.
     */
    public static void setSwitchValueAndListener(SwitchCompat switchCompat, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        switchCompat.setOnCheckedChangeListener(null);
        switchCompat.setChecked(checked);
        switchCompat.setOnCheckedChangeListener(listener);
    }
}
