package com.melmeren.getresponse.ui.base

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * One page of a TabAdapter: its title, the name sent to analytics, and how to build its fragment.
 */
interface Tab {
    @get:StringRes
    val title: Int
    val analyticsName: String

    fun createFragment(): Fragment
}
