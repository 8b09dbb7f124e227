/*
 * Runs a searchable, paged contact list. Every change to the search state (sort, filters, saved
 * search, name/email text, page) is pushed into one BehaviorSubject. The pipeline built in bind
 * listens to that subject, runs the subclass's performSearch for each state, and appends each
 * returned page to the accumulated list the view shows. The pipeline restarts whenever the
 * campaign changes. Selected contacts are kept as ids, apart from the loaded contacts. Both lists
 * and the search state are written by onSaveInstanceState and read back in bind.
 */
package com.melmeren.getresponse.ui.contacts.lists.base

import android.os.Bundle
import android.view.View

import com.melmeren.getresponse.api.rest.models.Contact
import com.melmeren.getresponse.api.rest.models.contacts.SavedSearch
import com.melmeren.getresponse.api.rest.models.sort.SortBy
import com.melmeren.getresponse.api.rest.models.sort.SortOrder
import com.melmeren.getresponse.data.DataContainer
import com.melmeren.getresponse.extensions.observe
import com.melmeren.getresponse.extensions.register
import com.melmeren.getresponse.managers.CampaignsManager
import com.melmeren.getresponse.managers.NewslettersManager
import com.melmeren.getresponse.managers.PermissionManager
import com.melmeren.getresponse.models.contacts.NewSearchInfo
import com.melmeren.getresponse.models.filters.Filter
import com.melmeren.getresponse.models.ga.GAAction
import com.melmeren.getresponse.models.ga.GACategory
import com.melmeren.getresponse.repository.SearchResult
import com.melmeren.getresponse.ui.base.BasePresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.utils.ga.AnalyticsUtils

import io.reactivex.Single
import io.reactivex.rxkotlin.Singles
import io.reactivex.subjects.BehaviorSubject

import java.io.Serializable

abstract class BaseContactListPresenter(private val navigation: GrNavigation,
                                        private val campaignsManager: CampaignsManager,
                                        private val newslettersManager: NewslettersManager,
                                        private val dataContainer: DataContainer,
                                        private val permissionManager: PermissionManager,
                                        private val analyticsUtils: AnalyticsUtils) :
        BasePresenter<BaseContactListContract.View>(), BaseContactListContract.Presenter {

    companion object {
        const val SEARCH_INFO_KEY = "searchInfoObservable"
        const val DOWNLOADED_CONTACTS_KEY = "downloadedContacts"
        const val SELECTED_CONTACTS_KEY = "selectedContacts"
        const val START_WITH_TEXT_SEARCH_KEY = "startWithTextSearch"
        const val START_WITH_FILTER_TEXT_KEY = "startWithFilterText"
    }

    /**
     * Holds the current search state. createDefault guarantees a value, which the `!!` reads rely
     * on. Each onNext makes the bind pipeline run a new search.
     */
    private val searchInfoObservable: BehaviorSubject<NewSearchInfo> = BehaviorSubject.createDefault(NewSearchInfo())
    /**
     * Pages loaded so far for the current search. downloadNextPage leaves it intact so results
     * append, while updateSearchInfo and a campaign change empty it.
     */
    private var downloadedContacts: List<Contact> = emptyList()
    /**
     * Stores contact ids rather than Contact objects, so the selection is independent of which
     * pages are currently loaded.
     */
    val selectedContacts: MutableList<String> = ArrayList()

    /**
     * Returns one page of results for the given state. For a full fetch, getSelectedContacts
     * passes a state with an unlimited pager.
     */
    abstract fun performSearch(searchInfo: NewSearchInfo): Single<SearchResult>

    /**
     * Applies the transform to the current state and publishes the result, then empties the
     * accumulated contacts so the list is rebuilt for the new search. Callers decide whether the
     * pager is reset.
     */
    fun updateSearchInfo(action: (NewSearchInfo) -> NewSearchInfo) {
        val newSearchInfo = action.invoke(searchInfoObservable.value!!)
        searchInfoObservable.onNext(newSearchInfo)
        downloadedContacts = emptyList()
    }

    override fun getSearchInfo(): NewSearchInfo = searchInfoObservable.value!!

    override val shouldShowSendMessageFab: Boolean get() = permissionManager.hasPermissionToSendNewsletter()

    override val shouldShowAddContactFab: Boolean get() = false

    /**
     * The keys and types written here must match the casts that bind uses when restoring.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(SEARCH_INFO_KEY, getSearchInfo())
        outState.putSerializable(DOWNLOADED_CONTACTS_KEY, downloadedContacts as Serializable)
        outState.putSerializable(SELECTED_CONTACTS_KEY, selectedContacts as Serializable)
        super.onSaveInstanceState(outState)
    }

    /**
     * Sets up the view's search UI before restoring state, so restored selection and results are
     * applied to an initialized view.
     */
    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        val startWithTextSearch = extras.getBoolean(START_WITH_TEXT_SEARCH_KEY, false)
        val startWithFilterText = extras.getString(START_WITH_FILTER_TEXT_KEY)
        getView().initSearch(startWithTextSearch, startWithFilterText)
        if (savedInstanceState != null) {
            // The `!!` assumes that any saved bundle was written by onSaveInstanceState under this
            // key.
            val searchInfo = savedInstanceState.getParcelable<NewSearchInfo>(SEARCH_INFO_KEY)!!
            searchInfoObservable.onNext(searchInfo)
            downloadedContacts = savedInstanceState.getSerializable(DOWNLOADED_CONTACTS_KEY) as List<Contact>
            selectedContacts.addAll(savedInstanceState.getSerializable(SELECTED_CONTACTS_KEY) as List<String>)
            // Puts the view back into selection mode when restored ids exist.
            if (selectedContacts.isNotEmpty()) getView().onContactSelected()
        }
        // A campaign change drops the loaded pages and restarts the search from the first page
        dataContainer.currentCampaign.observe()
                .switchMap {
                    // Publishing the cleared-pager state and then returning the subject works
                    // because a BehaviorSubject replays its latest value. The inner stream
                    // therefore starts with the reset state, followed by every later change.
                    // switchMap drops the previous campaign's stream.
                    downloadedContacts = emptyList()
                    updateSearchInfo { it.withClearPager() }
                    searchInfoObservable
                }
                .map {
                    // Campaigns are attached to each emitted state at search time, so they always
                    // reflect the manager's current selection.
                    it.withCampaigns(campaignsManager.getCurrentCampaigns())
                }
                .doOnNext {
                    getView().updateClearSearchVisibility(it.nameEmailFilter.isNotEmpty())
                    getView().updateChips(it.filters, it.savedSearch)
                    getView().showContactsLoader()
                }
                .switchMap {
                    // switchMap cancels an in-flight search when a newer state arrives, so only
                    // the latest result reaches the list. On failure the loader is hidden and the
                    // error becomes completion, which keeps the outer stream alive for later
                    // searches.
                    performSearch(it)
                            .doOnError { getView().hideContactsLoader() }
                            .toMaybe()
                            .onErrorComplete()
                            .toObservable()
                }
                .subscribe({
                    // Appends the page to what is already loaded. The view receives the whole
                    // accumulated list together with the server's total count.
                    downloadedContacts += it.contacts
                    getView().hideContactsLoader()
                    getView().updateContactsList(downloadedContacts, it.totalCount)
                }, {})
                .register(this)
    }

    /**
     * Advances only the page number, for example from 1 to 2, without clearing downloadedContacts,
     * so the next result is appended after the earlier pages.
     */
    override fun downloadNextPage() {
        val pager = getSearchInfo().pager
        searchInfoObservable.onNext(getSearchInfo().copy(pager = pager.copy(page = pager.page + 1)))
    }

    /**
     * A new sort order invalidates the loaded pages, so the pager returns to its start.
     */
    override fun updateSort(sortBy: SortBy, sortOrder: SortOrder) {
        updateAnalytics("contactsShow", GAAction.UI_SORT_BY)
        updateSearchInfo {
            it.copy(sortBy = sortBy, sortOrder = sortOrder).withClearPager()
        }
    }

    override fun onSavedSearchClick() {
        navigation.openSavedSearches()
    }

    override fun onFilterClick() {
        updateAnalytics("contactsShow")
        navigation.openContactFilter()
    }

    override fun onImportsClick() {
        navigation.openImports()
    }

    override fun onFabClicked(fabView: View) {
        updateAnalytics("addContact", GAAction.BUTTON_PRESS)
        navigation.openAddContactWithRevealAnimation(fabView)
    }

    override fun onSearchTextFocus() {
        analyticsUtils.sendEvent(getView().screenName, GACategory.SEARCH_ACTION, GAAction.FOCUS, "contacts")
    }

    override fun onSearchTextChange(searchedText: String) {
        updateSearchInfo { it.withNameEmailSearch(searchedText) }
    }

    override fun addSearchFilter(currentFilter: Filter) {
        updateSearchInfo { it.withAddedSearchFilter(currentFilter).withClearPager() }
    }

    override fun replaceSearchFilter(filter: Filter, position: Int) {
        updateSearchInfo { it.withReplacedSearchFilter(filter, position).withClearPager() }
    }

    override fun onFilterCloseClick(filter: Filter) {
        updateAnalytics("removeCondition")
        updateSearchInfo { it.withRemovedFilter(filter).withClearPager() }
    }

    override fun onFilterChipClick(filter: Filter) {
        updateAnalytics("editCondition")
        // The position is looked up by equality in the current filters and passed to the filter
        // screen, which can later pair it with replaceSearchFilter.
        navigation.openContactFilter(filter, getSearchInfo().filters.indexOf(filter))
    }

    override fun setSavedSearch(savedSearch: SavedSearch) {
        updateSearchInfo { it.withAddedSavedSearch(savedSearch).withClearPager() }
    }

    override fun onSavedSearchChipCloseClick() {
        updateSearchInfo { it.withRemovedSavedSearch().withClearPager() }
        updateAnalytics("removeSavedSearch")
    }

    override fun onSavedSearchChipClick() {
        updateAnalytics("editSavedSearch")
        navigation.openSavedSearches()
    }

    /**
     * Sends a UI_ACTION event labelled for this screen. The action defaults to advanced search
     * when none is given.
     */
    private fun updateAnalytics(eventLabel: String, action: GAAction = GAAction.UI_ADVANCED_SEARCH) {
        analyticsUtils.sendEvent(getView().screenName, GACategory.UI_ACTION, action, eventLabel)
    }

    /**
     * Toggles selection by id. If the toggle removes the last id, the view leaves selection mode;
     * otherwise it stays in or enters selection mode. For example, with ids {a, b}, deselecting a
     * leaves {b} and calls onContactSelected.
     */
    override fun onContactSelected(contact: Contact) {
        if (selectedContacts.contains(contact.id)) {
            selectedContacts.remove(contact.id)
            if (selectedContacts.isEmpty()) getView().onLastContactDeselected()
            else getView().onContactSelected()
        } else {
            selectedContacts.add(contact.id)
            getView().onContactSelected()
        }
    }

    override fun onContactClicked(contact: Contact) {
        navigation.openContactDefails(contact)
    }

    override fun isContactSelected(contact: Contact) = contact.id in selectedContacts

    override fun clearSelectedContacts() = selectedContacts.clear()

    override fun hasSelectedContacts() = selectedContacts.isNotEmpty()

    override fun getSelectedContactAmount() = selectedContacts.size


    override fun onSendMessageExpand() {
        analyticsUtils.sendClickButton(getView().screenName, "sendMessageContacts")
    }

    override fun onCreateNewMessage() {
        analyticsUtils.sendClickButton(getView().screenName, "createNewMessage")
        // Errors are swallowed, so a failed fetch simply opens nothing.
        getSelectedContacts()
                .subscribe({
                    // The ids are copied into a HashSet, which also removes duplicates.
                    navigation.openStep1Newsletter(contactsIds = it.toHashSet())
                }, {})
                .register(this)
    }

    // With nothing selected, every contact matching the current search is used
    private fun getSelectedContacts(): Single<List<String>> {
        // Takes the current state once, widens the pager to unlimited, and maps the result to ids.
        // Progress is shown from subscription until the Single finishes, whether it succeeds or
        // fails.
        if (selectedContacts.isEmpty()) {
            return searchInfoObservable
                    .firstOrError()
                    .doOnSubscribe {
                        getView().showProgress()
                    }
                    .doFinally {
                        getView().hideProgress()
                    }
                    .map { it.withUnlimitedPager() }
                    .flatMap { performSearch(it) }
                    .map { result ->
                        result.contacts.map { it.id }
                    }
        } else {
            // Hands out the live selection list. Both callers copy it with toHashSet when the
            // result arrives.
            return Single.just(selectedContacts)
        }
    }

    override fun onSelectFromSavedMessages() {
        analyticsUtils.sendClickButton(getView().screenName, "selectFromSavedMessage")
        // zip waits for both the newsletters and the contact ids. If either fails, the empty error
        // handler runs and doFinally still hides the progress.
        Singles.zip(newslettersManager.downloadNewslettersForAllCampaigns(), getSelectedContacts())
                .doOnSubscribe {
                    getView().showProgress()
                }
                .doFinally {
                    getView().hideProgress()
                }
                .subscribe({
                    navigation.openNewsletterList(contactsIds = it.second.toHashSet(), newslettersGroup = it.first)
                }, {

                })
                .register(this)
    }
}
