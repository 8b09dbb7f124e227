package com.melmeren.getresponse.fragments.dialogs;

import android.app.AlertDialog;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

import java.util.ArrayList;

/**
 * Single-choice list of values with the current one checked. A tap delivers the value, its
 * position and the request code to the OnPickValueListener found by findClass, then closes.
 */
@EFragment
public class ValuePickerDialogFragment extends PickerDialogFragment {

    /**
     * Shown as their text (toString), which is also the value handed to the listener.
     */
    @FragmentArg
    protected ArrayList<?> values;

    /**
     * Null, or a value not in the list, checks nothing.
     */
    @FragmentArg
    protected String current;

    @FragmentArg
    protected int requestCode;

    @Override
    protected void prepareDialog(AlertDialog.Builder builder) {
        builder.setSingleChoiceItems(getLabels(), values.indexOf(current), (dialog, which) -> pick(which));
    }

    protected String[] getLabels() {
        String[] labels = new String[values.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(values.get(i));
        }
        return labels;
    }

    protected void pick(int position) {
        OnPickValueListener listener = findClass(OnPickValueListener.class);
        if (listener != null) {
            listener.onValuePick(requestCode, position, String.valueOf(values.get(position)));
        }
        dismiss();
    }

    public interface OnPickValueListener {
        void onValuePick(int requestCode, int position, String value);
    }
}
