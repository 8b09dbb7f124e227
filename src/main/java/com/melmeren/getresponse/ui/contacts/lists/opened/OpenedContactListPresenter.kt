/*
 * Gives the shared contact-list presenter its source of contacts: the people who opened one
 * message. The fragment's create() writes the message into the extras, and bind reads it back into
 * the message field. bind has to run before any search, because performSearch needs that field.
 */
package com.melmeren.getresponse.ui.contacts.lists.opened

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

class OpenedContactListPresenter(navigation: GrNavigation,
                                 campaignsManager: CampaignsManager,
                                 newslettersManager: NewslettersManager,
                                 dataContainer: DataContainer,
                                 permissionManager: PermissionManager,
                                 private val contactsRepository: ContactsRepository,
                                 analyticsUtils: AnalyticsUtils) :
        BaseContactListPresenter(navigation, campaignsManager, newslettersManager, dataContainer,
                permissionManager, analyticsUtils) {

    /**
     * Set only in bind, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var message: Message

    /**
     * The search criteria go to the repository unchanged, together with the bound message.
     */
    override fun performSearch(searchInfo: NewSearchInfo): Single<SearchResult> {
        return contactsRepository.downloadOpenedContacts(searchInfo, message)
    }

    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        // A missing key gives null, and the non-null cast then throws. The message is read before
        // super.bind, so it is already set if the base bind searches.
        message = extras.getSerializable(MESSAGE_KEY) as Message
        super.bind(extras, savedInstanceState)
    }

    companion object {
        /**
         * The fragment uses this same constant when it builds the arguments, so the writer and the
         * reader stay in step.
         */
        const val MESSAGE_KEY = "message"
    }
}
