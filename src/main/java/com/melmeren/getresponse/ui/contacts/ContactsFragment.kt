/*
 * Shows a contacts summary screen: a pager with one contacts page per date range, an all-contacts
 * count, a floating action button, pull-to-refresh and a toolbar menu. Every user action is
 * forwarded to the injected presenter, which reports back through updateState and refreshFinished.
 * onViewBound wires the pager and listeners. onCreateOptionsMenu links the app bar offset to
 * pull-to-refresh and keeps the search item so updateState can show or hide it later.
 */
package com.melmeren.getresponse.ui.contacts

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.melmeren.getresponse.R
import com.melmeren.getresponse.extensions.observeOffsetChanges
import com.melmeren.getresponse.extensions.onTabSelected
import com.melmeren.getresponse.extensions.register
import com.melmeren.getresponse.extensions.setGone
import com.melmeren.getresponse.extensions.setOnClickListener
import com.melmeren.getresponse.fragments.base.HasTitle
import com.melmeren.getresponse.fragments.contacts.ContactsPageFragment
import com.melmeren.getresponse.fragments.contacts.ContactsPageFragment_
import com.melmeren.getresponse.models.DateOperatorType
import com.melmeren.getresponse.ui.base.BaseMvpFragment
import com.melmeren.getresponse.ui.base.BaseTab
import com.melmeren.getresponse.ui.base.TabAdapter
import kotlinx.android.synthetic.main.fragment_contacts.*
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class ContactsFragment :
        BaseMvpFragment<ContactsContract.View, ContactsContract.Presenter>(),
        ContactsContract.View,
        HasTitle {

    companion object {
        /**
         * Index into TABS; position 1 is the last-30-days tab, so the pager opens on it rather
         * than on all time.
         */
        private const val START_WITH_LAST_30_POSITION = 1

        private val TABS: List<BaseTab<ContactsPageFragment>> = listOf(
                BaseTab(R.string.all_time, "allTime") { ContactsPageFragment_.builder().timeType(DateOperatorType.ALL_TIME).build() },
                BaseTab(R.string.last_30_days, "last30") { ContactsPageFragment_.builder().timeType(DateOperatorType.LAST_30_DAYS).build() },
                BaseTab(R.string.last_7_days, "last7") { ContactsPageFragment_.builder().timeType(DateOperatorType.LAST_7_DAYS).build() },
                BaseTab(R.string.yesterday, "yesterday") { ContactsPageFragment_.builder().timeType(DateOperatorType.YESTERDAY).build() },
                BaseTab(R.string.today, "today") { ContactsPageFragment_.builder().timeType(DateOperatorType.TODAY).build() },
                BaseTab(R.string.custom_dates, "custom") { ContactsPageFragment_.builder().timeType(DateOperatorType.CUSTOM).build() }
        )
    }

    /**
     * The hosting activity is passed to the presenter as its injection parameter.
     */
    override val presenter by inject<ContactsContract.Presenter> { parametersOf(activity) }

    override val layoutId: Int = R.layout.fragment_contacts

    override val title: String
        get() = context!!.getString(R.string.contacts)

    override val screenName: String
        get() = "Contacts Summary"

    private var contactsSearchMenuItem: MenuItem? = null

    override fun onViewBound() {
        setHasOptionsMenu(true)
        setupViewPager()
        fabSwipeRefreshLayout.setOnRefreshListener { presenter.refresh() }
        // Without the add-contact grant the button is hidden and its CoordinatorLayout behavior is
        // removed.
        if (!presenter.isGrantedAddContact()) {
            fabView.hide()
            (fabView.layoutParams as CoordinatorLayout.LayoutParams).behavior = null
        }
        fabView.setOnClickListener { presenter.onFabClick(fabView) }
        contactsAllContactsContainer.setOnClickListener { presenter.onAllContactsClick() }
    }

    private fun setupViewPager() {
        contactsPager.adapter = TabAdapter(childFragmentManager, contactsPagerTitle, TABS)
        contactsPagerTitle.setupWithViewPager(contactsPager)
        // The tab position is used directly as an index into TABS, which holds because the adapter
        // was built from the same list.
        contactsPagerTitle.onTabSelected(contactsPager) { presenter.onTabSelected(TABS[it.position]) }
        // The limit equals the tab count, so the pager keeps every page alive instead of
        // recreating pages on swipe.
        contactsPager.offscreenPageLimit = TABS.size
        contactsPager.currentItem = START_WITH_LAST_30_POSITION
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.contacts, menu)
        // An offset of 0 means the app bar is fully expanded; only then is pull-to-refresh
        // enabled, so a downward swipe first expands the bar. Errors from the stream are ignored
        // by the empty handler.
        appbar
                .observeOffsetChanges()
                .subscribe({ fabSwipeRefreshLayout.isEnabled = it == 0 }, {})
                .register(this)
        contactsSearchMenuItem = menu.findItem(R.id.contacts_action_search).apply {
            setOnClickListener { presenter.onSearchContactsClick() }
        }
        menu.findItem(R.id.menu_imports).apply {
            setOnClickListener { presenter.onImportsClick() }
        }
    }

    /**
     * A single permission flag drives the count label, its container's clickability and the search
     * item. The search item is null until the menu exists, so the safe call skips it on an earlier
     * update.
     */
    override fun updateState(contactsCount: Int, isGrantedReadSearchContacts: Boolean) {
        contactsAllContacts.text = getString(R.string._contacts, contactsCount)
        contactsPager.adapter?.notifyDataSetChanged()
        contactsAllContacts.setGone(!isGrantedReadSearchContacts)
        contactsAllContactsContainer.isClickable = isGrantedReadSearchContacts
        contactsSearchMenuItem?.isVisible = isGrantedReadSearchContacts
    }

    override fun refreshFinished() {
        // Ends the spinner started by a swipe once the presenter finishes refreshing.
        fabSwipeRefreshLayout.isRefreshing = false
    }
}
