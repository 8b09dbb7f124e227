/*
 * Shows the automation list as a search fragment with two tabs: workflow cycles, and newsletters
 * of type AUTOMATION. The title comes from a string resource and the subtitle is empty. The
 * presenter is injected through Koin. create stores the starting tab index and the filter text in
 * the fragment arguments.
 */
package com.melmeren.getresponse.ui.automation

import android.os.Bundle

import com.melmeren.getresponse.R
import com.melmeren.getresponse.models.NewsletterType
import com.melmeren.getresponse.ui.base.CountableTab
import com.melmeren.getresponse.ui.base_tab_search.BaseTabSearchFragment
import com.melmeren.getresponse.ui.base_tab_search.BaseTabSearchPresenter
import com.melmeren.getresponse.ui.automation.workflows.WorkflowsFragment
import com.melmeren.getresponse.ui.newsletters.page.newsletters.NewslettersPageFragment

import org.koin.android.ext.android.inject

class AutomationFragment : BaseTabSearchFragment() {
    override val presenter: BaseTabSearchPresenter by inject()

    override val title: String
        get()  = getString(R.string.automation)
    override val subtitle: String
        get() = ""
    override val screenName: String
        get() = "Automation list"
    /**
     * Each read builds a new list. The lambdas create tab fragments only when invoked, not when
     * the list is built.
     */
    override val tabs: List<CountableTab<*>>
        get() = listOf(CountableTab(R.string.cycles, "cycles") { WorkflowsFragment() },
                CountableTab(R.string.messages, "messages") { NewslettersPageFragment.create(NewsletterType.AUTOMATION) })

    companion object {
        // @JvmOverloads gives Java callers a create(filter) overload that opens the first tab,
        // index 0.
        @JvmStatic
        @JvmOverloads
        fun create(filter: String, selectedTab: Int = 0) : AutomationFragment {
            val f = AutomationFragment()
            val args = Bundle()
            // The keys "tab" and "filter" must match wherever the arguments are read back.
            args.putInt("tab", selectedTab)
            args.putString("filter", filter)
            f.arguments = args
            return f
        }
    }
}
