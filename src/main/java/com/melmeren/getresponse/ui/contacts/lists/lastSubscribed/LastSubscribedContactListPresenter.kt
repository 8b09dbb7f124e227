/*
 * Backs the general contacts screen with a search over all contacts, ordered so the most recently
 * added subscribers come first. bind adjusts the search info before delegating to the base bind,
 * and each search then sends the search info it receives to the repository's all-contacts
 * download.
 */
package com.melmeren.getresponse.ui.contacts.lists.lastSubscribed

import android.os.Bundle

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

class LastSubscribedContactListPresenter(
    navigation: GrNavigation,
    campaignsManager: CampaignsManager,
    newslettersManager: NewslettersManager,
    dataContainer: DataContainer,
    permissionManager: PermissionManager,
    private val contactsRepository: ContactsRepository,
    analyticsUtils: AnalyticsUtils
) : BaseContactListPresenter(navigation, campaignsManager, newslettersManager, dataContainer, permissionManager, analyticsUtils) {

    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        // Runs before super.bind so the base binding starts from the reordered search info; the
        // ordering is applied again on every bind.
        updateSearchInfo { it.withLastAddedSubscribersFirst() }
        super.bind(extras, savedInstanceState)
    }

    override fun performSearch(searchInfo: NewSearchInfo): Single<SearchResult> {
        return contactsRepository.downloadAllContacts(searchInfo)
    }

    /**
     * The clicked-contacts presenter does not override this, while this screen always asks for the
     * add-contact button.
     */
    override val shouldShowAddContactFab: Boolean
        get() = true
}
