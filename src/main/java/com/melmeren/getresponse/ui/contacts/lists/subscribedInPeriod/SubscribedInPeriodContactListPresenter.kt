/*
 * Presenter for the subscribed-in-period contact list. bind folds the DateOperator from the extras
 * into the shared search info through updateSearchInfo and keeps no field of its own.
 * performSearch therefore relies on the NewSearchInfo it is given to carry the period filter into
 * downloadAllContacts.
 */
package com.melmeren.getresponse.ui.contacts.lists.subscribedInPeriod

import android.os.Bundle
import com.melmeren.getresponse.api.rest.models.DateOperator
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

class SubscribedInPeriodContactListPresenter constructor(
    navigation: GrNavigation,
    campaignsManager: CampaignsManager,
    newslettersManager: NewslettersManager,
    dataContainer: DataContainer,
    permissionManager: PermissionManager,
    private val contactsRepository: ContactsRepository,
    analyticsUtils: AnalyticsUtils
) : BaseContactListPresenter(navigation, campaignsManager, newslettersManager, dataContainer, permissionManager, analyticsUtils) {

    companion object {
        const val DATE_OPERATOR_KEY = "dateOperator"
    }

    override fun performSearch(searchInfo: NewSearchInfo): Single<SearchResult> {
        return contactsRepository.downloadAllContacts(searchInfo)
    }

    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        // Throws if the entry is missing or is not a DateOperator.
        val argOperator = extras.getSerializable(DATE_OPERATOR_KEY) as DateOperator
        // The operator is applied before super.bind, so whatever the base bind does with the
        // search info already sees it.
        updateSearchInfo { it.withDateOperator(argOperator) }
        super.bind(extras, savedInstanceState)
    }

}
