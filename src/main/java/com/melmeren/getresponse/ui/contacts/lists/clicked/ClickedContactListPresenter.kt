/*
 * Supplies the base contact list with contacts who clicked a given message, optionally on one
 * specific link. bind must run before any search: it fills message and linkId from the extras and
 * only then calls the base bind, so both are set before the base class does its own binding. Each
 * search goes to the repository with the current search info plus the stored message and link id.
 */
package com.melmeren.getresponse.ui.contacts.lists.clicked

import android.os.Bundle

import com.melmeren.getresponse.api.rest.models.Message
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

class ClickedContactListPresenter(
    navigation: GrNavigation,
    campaignsManager: CampaignsManager,
    newslettersManager: NewslettersManager,
    dataContainer: DataContainer,
    permissionManager: PermissionManager,
    private val contactsRepository: ContactsRepository,
    analyticsUtils: AnalyticsUtils
) : BaseContactListPresenter(navigation, campaignsManager, newslettersManager, dataContainer, permissionManager, analyticsUtils) {
    /**
     * lateinit, so reading it before bind throws UninitializedPropertyAccessException.
     */
    private lateinit var message: Message
    private var linkId: String? = null

    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        // The cast throws if the extras hold no Message under this key, since null cannot be cast
        // to the non-null type.
        message = extras.getSerializable(MESSAGE_KEY) as Message
        // Null when the key is absent, and passed on unchanged to the repository.
        linkId = extras.getString(LINK_ID_KEY)
        super.bind(extras, savedInstanceState)
    }

    override fun performSearch(searchInfo: NewSearchInfo): Single<SearchResult> =
        contactsRepository.downloadClickedContacts(searchInfo, message, linkId)

    companion object {
        // Shared with the fragment's create, so the keys written there match the ones read in
        // bind.
        const val MESSAGE_KEY = "message"
        const val LINK_ID_KEY = "linkId"
    }

}
