/*
 * Shows Yes/No confirmation dialogs through the MaterialDialog builder, with a title from a string
 * resource and fixed yes and no button labels. The first overload runs a callback for each button.
 * The second registers only the positive callback, so tapping No runs no app code. Each call
 * builds and shows a new dialog right away.
 */
package com.melmeren.getresponse.utils.ui

import android.content.Context

import androidx.annotation.StringRes

import com.afollestad.materialdialogs.MaterialDialog
import com.melmeren.getresponse.R

object MaterialDialogUtils {
    fun showYesNoDialog(context: Context,
                        @StringRes title: Int,
                        onPositive: MaterialDialog.SingleButtonCallback,
                        onNegative: MaterialDialog.SingleButtonCallback) {
        MaterialDialog.Builder(context)
                .title(title)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive(onPositive)
                .onNegative(onNegative)
                .show()
    }

    fun showYesNoDialog(context: Context,
                        @StringRes title: Int,
                        onPositive: MaterialDialog.SingleButtonCallback) {
        MaterialDialog.Builder(context)
                .title(title)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive(onPositive)
                .show()
    }
}
