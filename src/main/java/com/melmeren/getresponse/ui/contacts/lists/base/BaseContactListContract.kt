/*
 * Defines the model-view-presenter contract shared by the contact list screens. The presenter
 * takes user events such as search text, filter and saved-search chips, contact selection, button
 * taps, paging and sorting. The view draws the results: progress, list updates, chip rows and
 * selection changes. Subclasses choose how a search is run and which buttons appear.
 */
package com.melmeren.getresponse.ui.contacts.lists.base

import com.melmeren.getresponse.api.rest.models.Contact
import com.melmeren.getresponse.api.rest.models.contacts.SavedSearch
import com.melmeren.getresponse.api.rest.models.sort.SortBy
import com.melmeren.getresponse.api.rest.models.sort.SortOrder
import com.melmeren.getresponse.models.contacts.NewSearchInfo
import com.melmeren.getresponse.models.filters.Filter
import com.melmeren.getresponse.ui.base.MvpPresenter
import com.melmeren.getresponse.ui.base.MvpView

interface BaseContactListContract {

    interface View : MvpView<Presenter> {

        fun initSearch(startWithTextSearch: Boolean, startWithText: String?)

        fun showProgress()

        fun hideProgress()

        /**
         * The total count is passed separately from the list, so it need not equal the list's
         * size.
         */
        fun updateContactsList(contacts: List<Contact>, totalItems: Int)

        fun updateClearSearchVisibility(visible: Boolean)

        fun showContactsLoader()

        fun hideContactsLoader()

        fun updateChips(filters: List<Filter>, savedSearch: SavedSearch?)

        val screenName: String

        fun onLastContactDeselected()

        fun onContactSelected()

    }

    interface Presenter : MvpPresenter<View> {

        fun onContactSelected(contact: Contact)

        fun onSearchTextChange(searchedText: String)

        /**
         * Paging entry point, used when more results are needed after the first page.
         */
        fun downloadNextPage()

        fun onSearchTextFocus()

        fun onFilterClick()

        fun onSavedSearchClick()

        fun onFilterCloseClick(filter: Filter)

        fun clearSelectedContacts()

        fun onImportsClick()

        fun addSearchFilter(currentFilter: Filter)

        /**
         * The position gives the index of the existing filter that the new one replaces.
         */
        fun replaceSearchFilter(filter: Filter, position: Int)

        fun onFilterChipClick(filter: Filter)

        fun onSavedSearchChipClick()

        fun onSavedSearchChipCloseClick()

        fun setSavedSearch(savedSearch: SavedSearch)

        fun onFabClicked(fabView: android.view.View)

        fun onSendMessageExpand()

        fun onContactClicked(contact: Contact)

        fun onCreateNewMessage()

        fun onSelectFromSavedMessages()

        fun isContactSelected(contact: Contact): Boolean

        fun hasSelectedContacts(): Boolean

        fun getSelectedContactAmount(): Int

        val shouldShowAddContactFab: Boolean

        val shouldShowSendMessageFab: Boolean

        /**
         * Returns the current search state that searches are built from.
         */
        fun getSearchInfo(): NewSearchInfo

        fun updateSort(sortBy: SortBy, sortOrder: SortOrder)

    }

}
