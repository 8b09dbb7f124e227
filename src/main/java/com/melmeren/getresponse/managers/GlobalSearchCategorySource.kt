/*
 * Defines the contract for sources that append their own category of locally matched items, with
 * open-item and open-all handlers, to the global search results.
 */
package com.melmeren.getresponse.managers

import com.melmeren.getresponse.models.dashboard.GlobalSearchCategory
import com.melmeren.getresponse.models.dashboard.GlobalSearchItem

interface GlobalSearchCategorySource<T> {
    fun addLocalSearchCategory(filter: String, globalSearchModels: MutableList<GlobalSearchCategory>,
                               openAllMatches: GlobalSearchCategory.OpenAllMatches, openItemListener: GlobalSearchItem.OpenItemListener<T>)
}
