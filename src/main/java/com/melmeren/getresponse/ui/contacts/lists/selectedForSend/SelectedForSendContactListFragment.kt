/*
 * Lists the contacts of the given campaigns so recipients can be picked for a send. The overflow
 * menu is hidden and contacts cannot be opened. create() packs the campaigns and, if given, the
 * ids already selected into the arguments, and the presenter's bind unpacks them.
 */
package com.melmeren.getresponse.ui.contacts.lists.selectedForSend

import android.os.Bundle
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.Campaign
import com.melmeren.getresponse.ui.contacts.lists.base.BaseContactListFragment
import kotlin.jvm.JvmStatic
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class SelectedForSendContactListFragment: BaseContactListFragment() {
    override val presenter: SelectedForSendContactListPresenter by inject { parametersOf(activity) }

    override val screenName = "Contacts List"

    override val title get() = getString(R.string.contacts)

    companion object {
        @JvmStatic
        fun create(campaigns: ArrayList<Campaign>, selectedContactIds: Set<String>?): SelectedForSendContactListFragment {
            return SelectedForSendContactListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(SelectedForSendContactListPresenter.CAMPAIGNS_KEY, campaigns)
                    selectedContactIds?.let {
                        // The ids are copied into an ArrayList because a Set is not declared
                        // Serializable. The presenter reads this value back as a List<String>.
                        putSerializable(SelectedForSendContactListPresenter.SELECTED_CONTACTS_KEY, ArrayList(it))
                    }
                }
            }
        }
    }

    /**
     * The overflow menu is off on this screen, whatever the base class defaults to.
     */
    override fun shouldShowOverFlowMenu(): Boolean {
        return false
    }

    /**
     * Tapping a contact here does not open its details.
     */
    override fun shouldAllowContactOpen(): Boolean = false
}
