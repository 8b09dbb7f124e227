/*
 * Shows the base contact list for contacts who clicked a message, optionally narrowed to one link.
 * create packs the message and link id into the fragment arguments under the keys the presenter's
 * bind reads, and the injected presenter is built with the hosting activity as its parameter.
 */
package com.melmeren.getresponse.ui.contacts.lists.clicked

import android.os.Bundle

import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.Message
import com.melmeren.getresponse.ui.contacts.lists.base.BaseContactListFragment

import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class ClickedContactListFragment : BaseContactListFragment() {

    /**
     * Resolved lazily through Koin on first access, passing the hosting activity to the
     * presenter's definition.
     */
    override val presenter: ClickedContactListPresenter by inject { parametersOf(activity) }

    override val title: String
        get() = getString(R.string._clicked)

    override val screenName: String
        get() = "Message Clicks"

    companion object {

        @JvmStatic
        fun create(message: Message, linkId: String?): ClickedContactListFragment {
            val clickedContactListFragment = ClickedContactListFragment()
            val bundle = Bundle()
            bundle.putSerializable(ClickedContactListPresenter.MESSAGE_KEY, message)
            // linkId may be null; the bundle keeps the null, and the presenter then reads it back
            // as null.
            bundle.putString(ClickedContactListPresenter.LINK_ID_KEY, linkId)
            clickedContactListFragment.arguments = bundle
            return clickedContactListFragment
        }
    }
}
