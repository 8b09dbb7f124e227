/*
 * Builds the newsletters screen as a searchable set of tabs, and changes that screen when it is
 * opened to pick a message. create packs its arguments into a Bundle under the presenter's keys,
 * and the presenter's bind reads those same keys back into contactsIds, newslettersGroup and
 * isAutoresponderCreator. Each tab factory then passes those values to its page. In select mode
 * the title and subtitle change and the split-test tab is left out, so three tabs remain instead
 * of four. A FAB click goes to the presenter, which also decides through showFab when the button
 * appears.
 */
package com.melmeren.getresponse.ui.newsletters

import android.os.Bundle
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.melmeren.getresponse.R
import com.melmeren.getresponse.models.NewsletterType
import com.melmeren.getresponse.models.NewslettersGroup
import com.melmeren.getresponse.ui.base.CountableTab
import com.melmeren.getresponse.ui.base_tab_search.BaseTabSearchFragment
import com.melmeren.getresponse.ui.newsletters.page.newsletters.NewslettersPageFragment
import com.melmeren.getresponse.ui.newsletters.page.split_tests.SplitTestsPageFragment
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class NewslettersFragment : BaseTabSearchFragment() {
    companion object {
        @JvmOverloads
        @JvmStatic
        fun create(
                filter: String = "",
                selectedTab: Int = 0,
                contactsIds: HashSet<String>? = null,
                newslettersGroup: NewslettersGroup? = null,
                isAutoresponderCreator: Boolean = false) = NewslettersFragment().apply {
            // A null contactsIds or group is left out of the Bundle. The presenter's safe casts
            // then yield null for it.
            arguments = Bundle().apply {
                putInt("tab", selectedTab)
                putString("filter", filter)
                if (contactsIds != null) {
                    // Any non-null set, even an empty one, puts the screen in select mode, because
                    // isInSelectMode only checks contactsIds for null.
                    putSerializable(NewslettersPresenter.KEY_CONTACTS_IDS, contactsIds)
                }
                if (newslettersGroup != null) {
                    putSerializable(NewslettersPresenter.KEY_NEWSLETTERS, newslettersGroup)
                }
                putBoolean(NewslettersPresenter.KEY_IS_AUTORESPONDER_CREATOR, isAutoresponderCreator)
            }
        }
    }

    /**
     * Koin supplies the presenter lazily, passing the hosting activity as a parameter.
     */
    override val presenter: NewslettersPresenter by inject { parametersOf(activity) }

    /**
     * In select mode the title asks the user to pick a message instead of naming the list.
     */
    override val title: String
        get() = getString(if (presenter.isInSelectMode) R.string.select_message else R.string.newsletters)

    /**
     * Select mode gives an empty subtitle, while other modes give null.
     */
    override val subtitle: String?
        get() = if (presenter.isInSelectMode) "" else null

    override val screenName: String
        get() = "Newsletters List"

    override fun onViewBound() {
        super.onViewBound()
        // Scrollable mode lets all four tabs fit on a narrow screen.
        view!!.findViewById<TabLayout>(R.id.pagerTabsView).tabMode = TabLayout.MODE_SCROLLABLE
        view!!.findViewById<FloatingActionButton>(R.id.fabView).setOnClickListener {
            presenter.onFabClicked(it)
        }
    }

    /**
     * The presenter calls this on each tab change to show or hide the create button.
     */
    override fun showFab(show: Boolean) {
        if (show) {
            view!!.findViewById<FloatingActionButton>(R.id.fabView).show()
        } else {
            view!!.findViewById<FloatingActionButton>(R.id.fabView).hide()
        }
    }

    /**
     * This getter builds a new list on every access, and each lambda reads the presenter's fields
     * only when its page is created. Outside select mode the list ends with the split-test tab at
     * index 3, the index the presenter checks to hide the FAB.
     */
    override val tabs: List<CountableTab<*>>
        get() = listOf<CountableTab<*>>(
                CountableTab(R.string.delivered, "delivered") {
                    NewslettersPageFragment.create(
                            NewsletterType.DELIVERED,
                            presenter.contactsIds,
                            presenter.newslettersGroup?.delivered,
                            presenter.isAutoresponderCreator)
                },
                CountableTab(R.string.scheduled, "scheduled") {
                    NewslettersPageFragment.create(
                            NewsletterType.SCHEDULED,
                            presenter.contactsIds,
                            presenter.newslettersGroup?.scheduled,
                            presenter.isAutoresponderCreator)
                },
                CountableTab(R.string.drafts, "drafts") {
                    NewslettersPageFragment.create(
                            NewsletterType.DRAFT,
                            presenter.contactsIds,
                            presenter.newslettersGroup?.draft,
                            presenter.isAutoresponderCreator)
                } ) +
                createOptionalSplitListTab()

    /**
     * Returns an empty list in select mode, so adding it leaves only the three message tabs.
     */
    private fun createOptionalSplitListTab(): List<CountableTab<SplitTestsPageFragment>> =
            if (presenter.isInSelectMode)
                listOf<CountableTab<SplitTestsPageFragment>>()
            else
                listOf(CountableTab(R.string.split_tests, "splitTests") { SplitTestsPageFragment() })
}
