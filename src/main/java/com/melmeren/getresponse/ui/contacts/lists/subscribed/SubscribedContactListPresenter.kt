/*
 * Presenter for the subscribed-contacts list, narrowed to one resource and one SubscriptionMethod.
 * bind takes both values from the extras bundle, then hands over to the base presenter's bind.
 * performSearch passes both values with each search to
 * ContactsRepository.downloadSubscribedContacts.
 */
package com.melmeren.getresponse.ui.contacts.lists.subscribed

import android.os.Bundle
import com.melmeren.getresponse.api.rest.models.contacts.SubscriptionMethod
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

class SubscribedContactListPresenter constructor(
    navigation: GrNavigation,
    campaignsManager: CampaignsManager,
    newslettersManager: NewslettersManager,
    dataContainer: DataContainer,
    permissionManager: PermissionManager,
    private val contactsRepository: ContactsRepository,
    analyticsUtils: AnalyticsUtils
) : BaseContactListPresenter(navigation, campaignsManager, newslettersManager, dataContainer, permissionManager, analyticsUtils) {

    /**
     * These bundle keys are shared with SubscribedContactListFragment.create, which writes the
     * entries that bind reads.
     */
    companion object {
        const val SUBSCRIPTION_METHOD_KEY = "subscriptionMethod"
        const val RESOURCE_ID_KEY = "resourceId"
    }

    /**
     * Both fields are lateinit and set only in bind, so using screenName or performSearch before
     * bind throws.
     */
    lateinit var subscriptionMethod: SubscriptionMethod
    lateinit var resourceId: String

    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        // These fields are filled before super.bind, so anything the base bind triggers finds them
        // set. A missing or mistyped entry makes the cast or the !! below throw.
        subscriptionMethod = extras.getSerializable(SUBSCRIPTION_METHOD_KEY) as SubscriptionMethod
        resourceId = extras.getString(RESOURCE_ID_KEY)!!
        super.bind(extras, savedInstanceState)
    }

    override fun performSearch(searchInfo: NewSearchInfo): Single<SearchResult> {
        return contactsRepository.downloadSubscribedContacts(searchInfo, resourceId, subscriptionMethod)
    }
}
