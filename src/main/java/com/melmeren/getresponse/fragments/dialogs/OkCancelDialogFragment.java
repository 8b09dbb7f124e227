/*
 * Confirmation dialog that shows title as its message and reports only the OK choice to the parent
 * fragment through ResultInterface, tagged with requestId so one parent can tell several dialogs
 * apart, while cancel does nothing.
 */
package com.melmeren.getresponse.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class OkCancelDialogFragment extends DialogFragment {

    @FragmentArg
    protected String title;

    @FragmentArg
    protected int requestId;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast happens at click time, so the parent fragment must implement ResultInterface or
        // the click throws.
        return new AlertDialog.Builder(getActivity())
                .setMessage(title)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> ((ResultInterface) getParentFragment()).onPositiveClick(requestId))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {})
                .create();
    }

    public interface ResultInterface {

        void onPositiveClick(int requestId);
    }
}
