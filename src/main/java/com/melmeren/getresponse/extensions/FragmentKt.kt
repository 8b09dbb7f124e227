/*
 * Shows a dialog fragment synchronously as a child, unless one with the same tag already exists.
 */
package com.melmeren.getresponse.extensions

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

fun Fragment.showDialogNow(fragment: DialogFragment, tag: String = "dialog", injector: Bundle.() -> Unit = { }) {

    val prev = childFragmentManager.findFragmentByTag(tag)

    if (prev == null) {
        // The injector fills existing arguments, or a new Bundle if none.
        val args = fragment.arguments?.apply(injector) ?: Bundle().apply(injector)
        fragment.arguments = args

        fragment.showNow(childFragmentManager, tag)
    }

}
