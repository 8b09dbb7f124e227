/*
 * Presenter for the all-contacts list. Search runs against every contact through the repository,
 * and the add-contact button depends on a permission check. All other list behaviour comes from
 * the base presenter, which also receives the same permission manager.
 */
package com.melmeren.getresponse.ui.contacts.lists.all_contacts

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

class AllContactListPresenter(
    navigation: GrNavigation, campaignsManager: CampaignsManager, newslettersManager: NewslettersManager,
    dataContainer: DataContainer, private val permissionManager: PermissionManager,
    private val contactsRepository: ContactsRepository, analyticsUtils: AnalyticsUtils
) : BaseContactListPresenter(
    navigation, campaignsManager, newslettersManager, dataContainer, permissionManager, analyticsUtils
) {

    /**
     * Each search sends the full search info, including filters and sort, to the repository
     * download of all contacts.
     */
    override fun performSearch(searchInfo: NewSearchInfo): Single<SearchResult> =
        contactsRepository.downloadAllContacts(searchInfo)

    /**
     * A getter rather than a stored value, so the permission is checked again on every read.
     */
    override val shouldShowAddContactFab: Boolean
        get() = permissionManager.isGranted("write/add_contact_panel")

}
