/*
 * Presenter for the subscribed-in-time-frame list. At bind it turns the DateOperatorType passed in
 * extras into a date operator through ContactsStatsUtils and merges it into the shared search
 * info, then hands over to the base presenter. Every later search goes to downloadAllContacts with
 * whatever search info the base supplies, which by then carries that date operator. Only the date
 * filter sets this list apart from the others.
 */
package com.melmeren.getresponse.ui.contacts.lists.subscribedInTimeFrame

import android.os.Bundle
import com.melmeren.getresponse.data.DataContainer
import com.melmeren.getresponse.managers.CampaignsManager
import com.melmeren.getresponse.managers.NewslettersManager
import com.melmeren.getresponse.managers.PermissionManager
import com.melmeren.getresponse.models.DateOperatorType
import com.melmeren.getresponse.models.contacts.NewSearchInfo
import com.melmeren.getresponse.repository.ContactsRepository
import com.melmeren.getresponse.repository.SearchResult
import com.melmeren.getresponse.ui.contacts.lists.base.BaseContactListPresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.utils.contacts.ContactsStatsUtils
import com.melmeren.getresponse.utils.ga.AnalyticsUtils
import io.reactivex.Single

class SubscribedInTimeFrameContactListPresenter(navigation: GrNavigation,
                                                campaignsManager: CampaignsManager,
                                                newslettersManager: NewslettersManager,
                                                dataContainer: DataContainer,
                                                permissionManager: PermissionManager,
                                                private val contactsRepository: ContactsRepository,
                                                private val contactsStatsUtils: ContactsStatsUtils,
                                                analyticsUtils: AnalyticsUtils) :
    BaseContactListPresenter(navigation, campaignsManager, newslettersManager, dataContainer, permissionManager, analyticsUtils) {

    companion object {
        /**
         * Shared with the fragment factory, which writes the value under this same key.
         */
        const val DATE_OPERATOR_TYPE_KEY = "dateOperatorType"
    }

    /**
     * The date filter is merged in before super.bind, so anything the base presenter does while
     * binding already sees it in the search info.
     */
    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        // The cast to a non-null DateOperatorType throws if extras lack this key or hold another
        // type, so the fragment must be created through its factory.
        val dateOperatorType = extras.getSerializable(DATE_OPERATOR_TYPE_KEY) as DateOperatorType
        val dateOperator = contactsStatsUtils.getDateOperator(dateOperatorType)
        updateSearchInfo { it.withDateOperator(dateOperator) }
        super.bind(extras, savedInstanceState)
    }

    /**
     * No date argument is passed here: the time frame reaches the repository only inside
     * searchInfo, as set in bind.
     */
    override fun performSearch(searchInfo: NewSearchInfo): Single<SearchResult> = contactsRepository.downloadAllContacts(searchInfo)

}
