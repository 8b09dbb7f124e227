/*
 * Shows the general contacts screen on top of the base contact list, with a presenter resolved
 * through Koin using the hosting activity.
 */
package com.melmeren.getresponse.ui.contacts.lists.lastSubscribed

import com.melmeren.getresponse.R
import com.melmeren.getresponse.ui.contacts.lists.base.BaseContactListFragment

import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class LastSubscribedContactListFragment : BaseContactListFragment() {

    override val presenter: LastSubscribedContactListPresenter by inject { parametersOf(activity) }

    override val title: String
        get() = getString(R.string.contacts)

    override val screenName: String
        get() = "Contacts"


    companion object {

        @JvmStatic
        fun create(): LastSubscribedContactListFragment {
            // Takes no arguments; the presenter sets its own ordering when bound.
            return LastSubscribedContactListFragment()
        }
    }
}
