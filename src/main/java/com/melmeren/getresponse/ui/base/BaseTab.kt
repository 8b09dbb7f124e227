package com.melmeren.getresponse.ui.base

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * A tab whose page is built by creator only when the pager first needs it.
 */
open class BaseTab<T : Fragment>(
        @StringRes override val title: Int,
        override val analyticsName: String,
        private val creator: () -> T) : Tab {

    override fun createFragment(): T = creator()
}
