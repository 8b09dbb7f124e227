package com.melmeren.getresponse.fragments.dialogs;

import android.app.AlertDialog;

import org.androidannotations.annotations.EFragment;

/**
 * Picker of the account to log in to. A plain list, as no account is chosen yet; the pick reaches
 * the same OnPickValueListener as other value pickers.
 */
@EFragment
public class AccountPickerDialogFragment extends ValuePickerDialogFragment {

    @Override
    protected void prepareDialog(AlertDialog.Builder builder) {
        builder.setItems(getLabels(), (dialog, which) -> pick(which));
    }
}
