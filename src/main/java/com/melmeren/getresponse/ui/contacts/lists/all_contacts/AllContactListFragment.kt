/*
 * Shows the contact list for all contacts, reusing the shared contact-list fragment and supplying
 * its title, analytics screen name and overflow menu setting. The presenter comes from Koin with
 * the hosting activity as its parameter. The companion factory stores the start-up search options
 * in the fragment arguments.
 */
package com.melmeren.getresponse.ui.contacts.lists.all_contacts

import android.os.Bundle
import com.melmeren.getresponse.R
import com.melmeren.getresponse.ui.contacts.lists.base.BaseContactListFragment
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class AllContactListFragment : BaseContactListFragment() {

    /**
     * Koin resolves this lazily on first access, so the activity passed is whichever one is
     * attached at that moment.
     */
    override val presenter: AllContactListPresenter by inject { parametersOf(activity) }

    override val title: String
        get() = getString(R.string.contacts)

    override val screenName = "Contacts List"

    override fun shouldShowOverFlowMenu(): Boolean {
        return true
    }

    companion object {

        /**
         * @param startWithTextSearch true if should display search view automatically
         * @param startWithFilterText the text used in search view search action
         * @return [AllContactListFragment]
         */
        @JvmStatic
        fun create(startWithTextSearch: Boolean, startWithFilterText: String? = null): AllContactListFragment =
            AllContactListFragment().apply {
                // The key strings here are how the search options reach the reading side, so they
                // must stay in step with it.
                arguments = Bundle().apply {
                    putBoolean("startWithTextSearch", startWithTextSearch)
                    putString("startWithFilterText", startWithFilterText)
                }
            }
    }

}
