/*
 * Builds a contact search and fetches one page of matching contacts as a Single. Each public
 * download method picks a SearchBuilder preset for its case (campaign scope, webinar participants,
 * subscribers, message opens or link clicks) and hands it to the shared downloadContacts. That
 * method either reuses a saved search from NewSearchInfo as it stands, or adds the name/email,
 * subscription-date and user filter conditions to the preset, joined with AND. It then calls the
 * API and pairs the returned contacts with the total count read from the response headers.
 */
package com.melmeren.getresponse.repository

import com.melmeren.getresponse.api.rest.models.Campaign
import com.melmeren.getresponse.api.rest.models.Message
import com.melmeren.getresponse.api.rest.models.Tag
import com.melmeren.getresponse.api.rest.models.contacts.LogicOperator
import com.melmeren.getresponse.api.rest.models.contacts.SearchEnvelope
import com.melmeren.getresponse.api.rest.models.contacts.SubscriptionMethod
import com.melmeren.getresponse.api.rest.models.contacts.WebinarContactType
import com.melmeren.getresponse.api.rest.models.custom_fields.AccountCustomField
import com.melmeren.getresponse.api.rest.utils.HeadersUtils
import com.melmeren.getresponse.connection.Connection
import com.melmeren.getresponse.data.contacts.SearchBuilder
import com.melmeren.getresponse.managers.CampaignsManager
import com.melmeren.getresponse.models.contacts.NewSearchInfo
import com.melmeren.getresponse.models.filters.EngagementScoreValue
import com.melmeren.getresponse.models.filters.Filter

import io.reactivex.Single

import java.io.Serializable

class ContactsRepository(private val connection: Connection,
                         private val campaignsManager: CampaignsManager) {

    fun downloadAllContacts(searchInfo: NewSearchInfo): Single<SearchResult> {
        // This is the only preset scoped to currentCampaigns; the webinar, subscription, open and
        // click searches use allCampaigns.
        val searchBuilder = SearchBuilder.empty(campaignsManager.currentCampaigns)
        return downloadContacts(searchInfo, searchBuilder)
    }

    fun downloadContactsForCampaigns(searchInfo: NewSearchInfo, campaigns: List<Campaign>): Single<SearchResult> {
        val searchBuilder = SearchBuilder.empty(campaigns)
        return downloadContacts(searchInfo, searchBuilder)
    }

    fun downloadWebinarContacts(searchInfo: NewSearchInfo, webinarId: String, webinarContactType: WebinarContactType): Single<SearchResult> {
        val searchBuilder = SearchBuilder.webinarParticipant(webinarId, webinarContactType, campaignsManager.allCampaigns)
        return downloadContacts(searchInfo, searchBuilder)
    }

    fun downloadSubscribedContacts(searchInfo: NewSearchInfo, resourceId: String, subscriptionMethod: SubscriptionMethod): Single<SearchResult> {
        val searchBuilder = SearchBuilder.subscribedBy(resourceId, subscriptionMethod, campaignsManager.allCampaigns)
        return downloadContacts(searchInfo, searchBuilder)
    }

    fun downloadOpenedContacts(searchInfo: NewSearchInfo, message: Message): Single<SearchResult> {
        val searchBuilder = SearchBuilder.messageOpened(message, campaignsManager.allCampaigns)
        return downloadContacts(searchInfo, searchBuilder)
    }

    fun downloadClickedContacts(searchInfo: NewSearchInfo, message: Message, linkId: String?): Single<SearchResult> {
        // Without a link id, clicks on any tracked link are searched
        val searchBuilder = SearchBuilder.linkClicked(message, campaignsManager.allCampaigns, linkId ?: "all")
        return downloadContacts(searchInfo, searchBuilder)
    }

    private fun downloadContacts(searchInfo: NewSearchInfo, searchBuilder: SearchBuilder): Single<SearchResult> {
        // A saved search takes precedence, so the builder and all filters in searchInfo are
        // ignored. The cast throws ClassCastException if savedSearch is not a SearchEnvelope.
        val search = if (searchInfo.savedSearch != null) {
            searchInfo.savedSearch as SearchEnvelope
        } else {
            // The result of this chain is not kept. build() is called on the same searchBuilder
            // instance that addSearchConditions returns.
            searchBuilder.addNameEmailFilter(searchInfo.nameEmailFilter)
                    .addSubscriptionDateFilter(searchInfo.dateOperator)
                    .withLogicOperator(LogicOperator.AND)
            addSearchConditions(searchBuilder, searchInfo.filters).build()
        }
        // Only the requested page is fetched. The total across all pages comes from the response
        // headers, not from the size of this result.
        return connection.api.searchContactsRx(search, searchInfo.pager.page, searchInfo.pager.limit, searchInfo.sortBy, searchInfo.sortOrder)
                .map {
                    SearchResult(it.result, HeadersUtils(it.headers).totalCount)
                }
    }

    /**
     * Adds one condition per filter, in list order, and an empty list adds none. Each filter's
     * condition and conditionRule must be non-null, or the !! throws NullPointerException. Filters
     * whose preCondition is an AccountCustomField also pass that field's id, which ties the
     * condition to the custom field.
     */
    private fun addSearchConditions(searchBuilder: SearchBuilder, filters: List<Filter>): SearchBuilder {
        for (filter in filters) {
            if (filter.preCondition is AccountCustomField) {
                searchBuilder.addCondition(filter.condition!!.conditionType, filter.conditionRule!!.operator,
                        getFilterValue(filter.value), filter.conditionRule.operatorType, (filter.preCondition as AccountCustomField).id)
            } else {
                searchBuilder.addCondition(filter.condition!!.conditionType, filter.conditionRule!!.operator,
                        getFilterValue(filter.value), filter.conditionRule.operatorType)
            }
        }
        return searchBuilder
    }

    /**
     * Turns a filter value into the string the search expects. A Tag becomes its tagId, an
     * EngagementScoreValue its value as text, null an empty string, and anything else its
     * toString().
     */
    private fun getFilterValue(item: Serializable?) = when (item) {
        is Tag -> item.tagId
        is EngagementScoreValue -> item.value.toString()
        null -> ""
        else -> item.toString()
    }

}
