/*
 * Configures the landing pages list screen on top of the shared tab-and-search fragment: a title,
 * two tabs that each build a page fragment for one status, an injected presenter and a fixed
 * screen name.
 */
package com.melmeren.getresponse.ui.landing_pages

import android.os.Bundle
import com.melmeren.getresponse.R
import com.melmeren.getresponse.models.StatusType
import com.melmeren.getresponse.ui.base.CountableTab
import com.melmeren.getresponse.ui.base_tab_search.BaseTabSearchFragment
import com.melmeren.getresponse.ui.base_tab_search.BaseTabSearchPresenter
import com.melmeren.getresponse.ui.landing_pages.page.LandingPagesPageFragment
import org.koin.android.ext.android.inject

class LandingPagesFragment(

) : BaseTabSearchFragment() {

    override val title: String
        get() = getString(R.string.landing_pages)

    /**
     * The getter builds a new list and new lambdas on every read; each lambda creates its page
     * fragment only when invoked.
     */
    override val tabs: List<CountableTab<*>>
        get() = listOf<CountableTab<*>>(
                CountableTab(R.string.active, "active") { LandingPagesPageFragment.create(StatusType.ACTIVE) },
                CountableTab(R.string.disabled, "disabled") { LandingPagesPageFragment.create(StatusType.DISABLED) }
        )

    override val presenter: BaseTabSearchPresenter by inject()

    override val screenName: String
        get() = "Landing Pages List"

    companion object {
        /**
         * JvmOverloads also gives Java callers create(filter) with selectedTab 0; both values are
         * stored in arguments under the keys "tab" and "filter".
         */
        @JvmOverloads
        @JvmStatic
        fun create(filter: String, selectedTab: Int = 0): LandingPagesFragment {
            return LandingPagesFragment().apply {
                arguments = Bundle().apply {
                    putInt("tab", selectedTab)
                    putString("filter", filter)
                }
            }
        }
    }
}
