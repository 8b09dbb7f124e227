package com.melmeren.getresponse.extensions

import android.view.View
import android.view.ViewGroup

fun View.setGone(gone: Boolean) {
    visibility = if (gone) View.GONE else View.VISIBLE
}

fun View.setInvisible(invisible: Boolean) {
    visibility = if (invisible) View.INVISIBLE else View.VISIBLE
}

/**
 * Does nothing for a view without a parent.
 */
fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}
