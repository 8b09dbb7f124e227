/*
 * Forms list screen built on the shared tab-and-search base with a Koin-injected presenter. It
 * gives the base a title, a screen name and two tabs, Active and Disabled. Each tab builds a
 * FormsPageFragment for its StatusType.
 */
package com.melmeren.getresponse.ui.forms

import android.os.Bundle
import com.melmeren.getresponse.R
import com.melmeren.getresponse.models.StatusType
import com.melmeren.getresponse.ui.base.CountableTab
import com.melmeren.getresponse.ui.base_tab_search.BaseTabSearchFragment
import com.melmeren.getresponse.ui.base_tab_search.BaseTabSearchPresenter
import com.melmeren.getresponse.ui.forms.page.FormsPageFragment
import org.koin.android.ext.android.inject

class FormsFragment : BaseTabSearchFragment() {

    override val presenter by inject<BaseTabSearchPresenter>()

    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(filter: String, selectedTab: Int = 0): FormsFragment {
            val fragment = FormsFragment()
            val bundle = Bundle()
            bundle.putInt("tab", selectedTab)
            bundle.putString("filter", filter)
            fragment.arguments = bundle

            return fragment
        }
    }

    override val title get() = getString(R.string.forms)

    /**
     * The getter builds a new list on each access. A page fragment is made only when its lambda is
     * called.
     */
    override val tabs: List<CountableTab<*>> get() = listOf(
        CountableTab(R.string.active, "active") {
            FormsPageFragment.create(StatusType.ACTIVE)
        },
        CountableTab(R.string.disabled, "disabled") {
            FormsPageFragment.create(StatusType.DISABLED)
        })

    override val screenName: String get() = "Forms List"
}
