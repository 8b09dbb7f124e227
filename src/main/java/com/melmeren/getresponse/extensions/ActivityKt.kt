/*
 * Shows or hides the soft keyboard through the InputMethodManager, acting on whichever view
 * currently holds focus in the activity.
 */
package com.melmeren.getresponse.extensions

import android.app.Activity
import android.view.inputmethod.InputMethodManager

fun Activity.hideKeyboard(unFocus: Boolean = false) {
    val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager

    val view = currentFocus
    // With no focused view there is no window token, so both functions do nothing.
    if (view != null) {
        if (unFocus) view.clearFocus()
        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}

fun Activity.showKeyboard() {
    val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager

    val view = currentFocus
    if (view != null) {
        imm.showSoftInput(view, 0)
    }
}
