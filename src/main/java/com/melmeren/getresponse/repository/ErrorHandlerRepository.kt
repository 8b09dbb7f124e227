/*
 * Turns a thrown error into a user-facing message shown as a toast, an alert, or nothing. Each
 * public method passes a display lambda to handleError, which ignores JudoException, logs the
 * rest, maps known error types to localized strings and calls the lambda.
 */
package com.melmeren.getresponse.repository

import android.app.Activity
import android.content.Context
import android.text.format.Formatter
import com.afollestad.materialdialogs.MaterialDialog
import com.github.kubatatami.judonetworking.exceptions.JudoException
import com.melmeren.getresponse.R
import com.melmeren.getresponse.utils.android.ToastUtils_
import timber.log.Timber

class ErrorHandlerRepository(private val context: Context) {

    fun handleErrorAndShowToast(activity: Activity, e: Throwable) {
        handleError(e) { displayToast(activity, it) }
    }

    fun handleErrorAndShowAlert(activity: Activity, e: Throwable, onFinish: (() -> Unit)? = null) {
        handleError(e) { displayErrorAlert(activity, it, onFinish) }
    }

    fun handleErrorAndShowNothing(e: Throwable) {
        handleError(e) {}
    }

    private fun handleError(e: Throwable, onShowError: (String) -> Unit) {
        // Returns before logging, so a JudoException produces no message, display or onFinish
        // call.
        if (e is JudoException) return

        Timber.e(e)

        // Any other type falls back to unknown_error; both file sizes are formatted as short
        // readable sizes.
        val message = when (e) {
            is NoConnectionError -> context.getString(R.string.connection_error)
            is FileToBigForUploadError -> context.getString(R.string.file_to_large_, Formatter.formatShortFileSize(context, e.fileSize), Formatter.formatShortFileSize(context, e.maxSize))
            is UnsupoortedFileExtensionError -> context.getString(R.string.unsupported_file_extension_, e.extension)
            else -> context.getString(R.string.unknown_error)
        }

        onShowError(message)
    }

    private fun displayToast(activity: Activity, message: String) {
        ToastUtils_.getInstance_(activity).showError(message)
    }

    private fun displayErrorAlert(activity: Activity, message: String, onFinish: (() -> Unit)? = null) {
        // If the activity is finishing or destroyed, neither the dialog nor onFinish runs.
        if (!activity.isFinishing && !activity.isDestroyed) {
            MaterialDialog.Builder(activity)
                .content(message)
                .title(R.string.error)
                .positiveText(R.string.ok)
                .build()
                .show()

            // Runs right after show(), not when the dialog is dismissed.
            onFinish?.invoke()
        }
    }
}
