/*
 * Supplies the contact search for the recipient-picking screen, limited to the chosen campaigns.
 * bind restores the campaigns and any ids selected earlier from the extras, then hands over to the
 * base bind. After that, performSearch asks the repository for contacts in those campaigns. Both
 * the send-message button and the add-contact button are hidden here.
 */
package com.melmeren.getresponse.ui.contacts.lists.selectedForSend

import android.os.Bundle
import com.melmeren.getresponse.api.rest.models.Campaign
import com.melmeren.getresponse.data.DataContainer
import com.melmeren.getresponse.managers.CampaignsManager
import com.melmeren.getresponse.managers.NewslettersManager
import com.melmeren.getresponse.managers.PermissionManager
import com.melmeren.getresponse.models.contacts.NewSearchInfo
import com.melmeren.getresponse.repository.ContactsRepository
import com.melmeren.getresponse.repository.SearchResult
import com.melmeren.getresponse.ui.contacts.lists.base.BaseContactListPresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.utils.ga.AnalyticsUtils
import io.reactivex.Single

class SelectedForSendContactListPresenter(navigation: GrNavigation,
                                          campaignsManager: CampaignsManager,
                                          newslettersManager: NewslettersManager,
                                          dataContainer: DataContainer,
                                          permissionManager: PermissionManager,
                                          private val contactsRepository: ContactsRepository,
                                          analyticsUtils: AnalyticsUtils) :
        BaseContactListPresenter(navigation, campaignsManager, newslettersManager, dataContainer,
                permissionManager, analyticsUtils) {

    /**
     * This screen only picks recipients, so neither the send-message nor the add-contact floating
     * button appears.
     */
    override val shouldShowSendMessageFab: Boolean get() = false

    override val shouldShowAddContactFab: Boolean get() = false

    /**
     * Set only in bind, and performSearch reads it.
     */
    private lateinit var campaigns: List<Campaign>

    override fun performSearch(searchInfo: NewSearchInfo): Single<SearchResult> {
        return contactsRepository.downloadContactsForCampaigns(searchInfo, campaigns)
    }

    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        // This unchecked cast works for bundles built by the fragment's create(), which stores an
        // ArrayList<Campaign>.
        campaigns = extras.getSerializable(SelectedForSendContactListPresenter.CAMPAIGNS_KEY) as List<Campaign>
        // The nullable cast gives null when the fragment was created with no selection.
        val selectedContacts = extras.getSerializable(SELECTED_CONTACTS_KEY) as List<String>?
        selectedContacts?.let {
            // The earlier selection is added to the base class's selectedContacts before
            // super.bind runs, so the base presenter starts with those ids already chosen.
            this.selectedContacts.addAll(it)
        }
        super.bind(extras, savedInstanceState)
    }

    companion object {
        /**
         * The fragment's create() writes under both keys, and bind reads them back.
         */
        const val CAMPAIGNS_KEY = "campaignsKey"
        const val SELECTED_CONTACTS_KEY = "selectedContactsKey"
    }

}
