package com.melmeren.getresponse.utils.listeners;

import android.widget.AdapterView;

/**
 * An item-selected listener that only needs onItemSelected; nothing happens when nothing is
 * selected.
 */
public abstract class SimpleOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
