/*
 * Describes a contact search as a parcelable value: paging, date operator, name/email text, sort,
 * campaigns, filters and an optional saved search. Every with-method builds its result through
 * copy and changes only the fields it names, so callers can chain them.
 */
package com.melmeren.getresponse.models.contacts

import android.os.Parcelable

import com.melmeren.getresponse.api.rest.models.Campaign
import com.melmeren.getresponse.api.rest.models.DateOperator
import com.melmeren.getresponse.api.rest.models.contacts.SavedSearch
import com.melmeren.getresponse.api.rest.models.sort.SortBy
import com.melmeren.getresponse.api.rest.models.sort.SortOrder
import com.melmeren.getresponse.models.Pager
import com.melmeren.getresponse.models.filters.Filter

import kotlinx.android.parcel.Parcelize

@Parcelize
data class NewSearchInfo(
    val pager: Pager = Pager(LIMIT),
    val dateOperator: DateOperator? = null,
    val nameEmailFilter: String = "",
    val sortBy: SortBy = SortBy.NAME,
    val campaigns: List<Campaign> = emptyList(),
    val sortOrder: SortOrder = SortOrder.ASC,
    val filters: List<Filter> = emptyList(),
    val savedSearch: SavedSearch? = null

) : Parcelable {

    fun withAddedSearchFilter(filter: Filter): NewSearchInfo {
        return copy(filters = filters + filter)
    }

    /**
     * Throws IndexOutOfBoundsException unless position is in 0 until filters.size; the other
     * filters keep their order.
     */
    fun withReplacedSearchFilter(filter: Filter, position: Int): NewSearchInfo {
        return copy(filters = filters.toMutableList().apply { set(position, filter) })
    }

    /**
     * Removes only the first filter equal to the argument; if none matches, the list is unchanged.
     */
    fun withRemovedFilter(filter: Filter): NewSearchInfo {
        return copy(filters = filters - filter)
    }

    /**
     * Choosing a saved search discards every current filter, and withRemovedSavedSearch does not
     * bring them back.
     */
    fun withAddedSavedSearch(savedSearch: SavedSearch): NewSearchInfo {
        return copy(filters = emptyList(), savedSearch = savedSearch)
    }

    fun withRemovedSavedSearch(): NewSearchInfo {
        return copy(savedSearch = null)
    }

    fun withCampaigns(campaigns: List<Campaign>): NewSearchInfo {
        return copy(campaigns = campaigns)
    }

    fun withNameEmailSearch(text: String): NewSearchInfo {
        return copy(nameEmailFilter = text)
    }

    /**
     * Overrides any earlier sortBy and sortOrder, so the newest contacts come first.
     */
    fun withLastAddedSubscribersFirst(): NewSearchInfo {
        return copy(sortBy = SortBy.CREATED_ON, sortOrder = SortOrder.DESC)
    }

    fun withDateOperator(dateOperator: DateOperator): NewSearchInfo {
        return copy(dateOperator = dateOperator)
    }

    /**
     * Page returns to 1 through Pager's default, with the 20-item limit.
     */
    fun withClearPager(): NewSearchInfo {
        return copy(pager = Pager(LIMIT))
    }

    /**
     * Asks for a single page of up to 1000000 items, starting at page 1.
     */
    fun withUnlimitedPager(): NewSearchInfo {
        return copy(pager = Pager(UNLIMITED_LIMIT))
    }

    companion object {

        private const val LIMIT = 20
        private const val UNLIMITED_LIMIT = 1000000
    }
}
