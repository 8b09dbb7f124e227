/*
 * Base class for bottom-sheet dialogs that open fully expanded. Once the dialog is shown, it finds
 * the sheet container, gets its behavior, turns off the collapsed state and expands it.
 */
package com.melmeren.getresponse.fragments.base

import android.app.Dialog
import android.os.Bundle
import android.widget.FrameLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melmeren.getresponse.R

open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The sheet is looked up when the dialog is shown, after its content view exists. It goes
        // through the fragment's own dialog property.
        dialog.setOnShowListener { // after have been shown
            // access the view that way and access its behavior
            val bottomSheet = (this.dialog as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
            // The !! throws if the dialog has no view with that id.
            val behavior = BottomSheetBehavior.from(bottomSheet!!)

            // then set the behavior as expanded
            behavior.skipCollapsed = true
            // Because skipCollapsed is set first, the sheet skips the collapsed state.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        return dialog
    }

}
