/*
 * Base for alert-style pickers: it builds an AlertDialog with the title and cancelable flag from
 * arguments, lets the subclass add content in prepareDialog, and applies the flag to both the
 * fragment and outside touches. On cancel it looks up an OnCancelListener through findClass and
 * passes it the target request code.
 */
package com.melmeren.getresponse.fragments.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public abstract class PickerDialogFragment extends BaseDialogFragment {

    @FragmentArg
    protected String title;

    /**
     * Defaults to true unless an argument replaces it.
     */
    @FragmentArg
    protected boolean cancelable = true;

    @Override
    @NonNull
    public AlertDialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(title);
        builder.setCancelable(cancelable);

        // Runs after the title and flag are set, so a subclass can override either.
        prepareDialog(builder);

        // DialogFragment applies its own cancelable flag to the dialog, so the builder setting
        // alone is not enough.
        setCancelable(cancelable);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        OnCancelListener onCancelListener = findClass(OnCancelListener.class);
        // With no listener found, the cancel goes unreported.
        if (onCancelListener != null) {
            onCancelListener.onCancel(getTargetRequestCode());
        }
    }

    protected abstract void prepareDialog(AlertDialog.Builder builder);

    public interface OnCancelListener {
        void onCancel(int requestCode);
    }
}
