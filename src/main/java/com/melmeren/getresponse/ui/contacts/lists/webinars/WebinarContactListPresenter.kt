/*
 * Presenter for one webinar's contacts. Bind reads the webinar and the contact type from extras
 * and stores them before the base presenter binds. Each search then asks the repository for that
 * webinar's contacts by its id, filtered by the contact type. The add-contact button is turned off
 * for this list.
 */
package com.melmeren.getresponse.ui.contacts.lists.webinars

import android.os.Bundle
import com.melmeren.getresponse.api.rest.models.Webinar
import com.melmeren.getresponse.api.rest.models.contacts.WebinarContactType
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

class WebinarContactListPresenter(navigation: GrNavigation,
                                  campaignsManager: CampaignsManager,
                                  newslettersManager: NewslettersManager,
                                  dataContainer: DataContainer,
                                  permissionManager: PermissionManager,
                                  private val contactsRepository: ContactsRepository,
                                  analyticsUtils: AnalyticsUtils) :
    BaseContactListPresenter(navigation, campaignsManager, newslettersManager, dataContainer, permissionManager, analyticsUtils) {

    companion object {
        const val WEBINAR_CONTACT_TYPE_KEY = "webinarContactType"
        const val WEBINAR_KEY = "webinar"
    }

    /**
     * Both fields are lateinit and set only in bind. performSearch and the fragment's title and
     * screenName read them, so any access before bind throws UninitializedPropertyAccessException.
     */
    lateinit var webinarContactType: WebinarContactType
    lateinit var webinar: Webinar

    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        // Both fields are assigned before super.bind, so any search started during base binding
        // already has them.
        webinarContactType = extras.getSerializable(WEBINAR_CONTACT_TYPE_KEY) as WebinarContactType
        webinar = extras.getSerializable(WEBINAR_KEY) as Webinar
        super.bind(extras, savedInstanceState)
    }

    override fun performSearch(searchInfo: NewSearchInfo): Single<SearchResult> {
        return contactsRepository.downloadWebinarContacts(searchInfo, webinar.id, webinarContactType)
    }

    /**
     * This override turns off the base presenter's add-contact floating button for this list.
     */
    override val shouldShowAddContactFab: Boolean
        get() = false

}
