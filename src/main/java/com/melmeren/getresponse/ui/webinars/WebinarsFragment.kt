/*
 * Builds the webinars screen on the shared tab-search fragment, supplying an injected presenter, a
 * title, a screen name and two tabs. Each tab filters webinars by status. The create method stores
 * the starting tab and the filter text in the arguments bundle.
 */
package com.melmeren.getresponse.ui.webinars

import android.os.Bundle
import com.melmeren.getresponse.R
import com.melmeren.getresponse.models.StatusType
import com.melmeren.getresponse.ui.base.CountableTab
import com.melmeren.getresponse.ui.base_tab_search.BaseTabSearchFragment
import com.melmeren.getresponse.ui.base_tab_search.BaseTabSearchPresenter
import com.melmeren.getresponse.ui.webinars.page.WebinarsPageFragment
import org.koin.android.ext.android.inject

class WebinarsFragment : BaseTabSearchFragment() {

    companion object {
        /**
         * Java callers also get a create(filter) overload, with selectedTab set to 0.
         */
        @JvmOverloads
        @JvmStatic
        fun create(filter: String, selectedTab: Int = 0): WebinarsFragment =
            WebinarsFragment().apply {
                arguments = Bundle().apply {
                    putInt("tab", selectedTab)
                    putString("filter", filter)
                }
            }
    }

    /**
     * Koin resolves the presenter lazily, on first access.
     */
    override val presenter: BaseTabSearchPresenter by inject()

    override val title get() = getString(R.string.webinars)

    override val screenName get() = "Webinars List"

    /**
     * Each read builds a new list. The "upcoming" tab maps to ACTIVE and "finished" to DISABLED,
     * and a page fragment is created only when its lambda runs.
     */
    override val tabs get() = listOf(
        CountableTab(
            R.string.upcoming,
            "upcoming"
        ) { WebinarsPageFragment.create(StatusType.ACTIVE) },
        CountableTab(
            R.string.finished,
            "finished"
        ) { WebinarsPageFragment.create(StatusType.DISABLED) }
    )
}
