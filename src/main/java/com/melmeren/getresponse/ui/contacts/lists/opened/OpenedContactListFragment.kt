/*
 * Shows the contacts who opened one message on the shared contact-list screen. create() puts the
 * message into the arguments under the presenter's key, and the injected presenter reads it back
 * in bind.
 */
package com.melmeren.getresponse.ui.contacts.lists.opened

import android.os.Bundle
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.Message
import com.melmeren.getresponse.ui.contacts.lists.base.BaseContactListFragment
import kotlin.jvm.JvmStatic
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class OpenedContactListFragment : BaseContactListFragment() {
    /**
     * The host activity is passed as a Koin parameter when the presenter is first resolved lazily.
     */
    override val presenter: OpenedContactListPresenter by inject { parametersOf(activity) }

    override val screenName = "Message Opens"

    override val title get() = getString(R.string._opened)

    companion object {
        @JvmStatic
        fun create(message: Message) = OpenedContactListFragment().apply {
            this.arguments = Bundle().apply {
                // The message must be Serializable to go into the Bundle this way.
                putSerializable(OpenedContactListPresenter.MESSAGE_KEY, message)
            }
        }
    }
}
