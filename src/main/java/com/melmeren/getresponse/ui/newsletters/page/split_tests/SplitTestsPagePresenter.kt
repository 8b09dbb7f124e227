/*
 * Drives the split-tests page: bind joins the stored split tests with the filter text, keeps those
 * whose name contains the filter ignoring case, attaches each one's campaign name and an
 * all-campaigns flag, and shows the list together with its filter. A second stream sets the empty
 * text by whether a filter is active. Every subscription is registered to this presenter.
 */
package com.melmeren.getresponse.ui.newsletters.page.split_tests

import android.os.Bundle

import com.melmeren.getresponse.api.rest.models.SplitTest
import com.melmeren.getresponse.data.DataContainer
import com.melmeren.getresponse.extensions.observe
import com.melmeren.getresponse.extensions.register
import com.melmeren.getresponse.managers.CampaignsManager
import com.melmeren.getresponse.managers.NewslettersManager
import com.melmeren.getresponse.ui.base.BasePresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation

import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

class SplitTestsPagePresenter(
        private val navigation: GrNavigation,
        private val filterObservable: Observable<String>,
        private val data: DataContainer,
        private val newsletterManager: NewslettersManager,
        private val campaignsManager: CampaignsManager
) : BasePresenter<SplitTestsPageContract.View>(), SplitTestsPageContract.Presenter {
    /**
     * Emits true for non-empty filter text, but only when that changes: typing "a" then "ab" gives
     * a single true.
     */
    private val inFilterState: Observable<Boolean> = filterObservable
            .map { string -> string.isNotEmpty() }
            .distinctUntilChanged()

    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        observeSplitTests()
        inFilterState.subscribe { view.setEmptyText(it) }.register(this)
    }

    private fun observeSplitTests() {
        val splitTests = data.splitTestsObserver.observe()
        // Emits once both streams have a value, then on any change of either, so a new filter
        // re-filters the last list; an empty filter keeps every item.
        Observables.combineLatest(splitTests, filterObservable)
                .map { (splitTests, filter) ->
                    splitTests
                            .filter { it.name.contains(filter, true) }
                            .map {
                                SplitTestsPageContract.SplitTestData(it, campaignsManager.getCampaignName(it.campaign.id), campaignsManager.isCurrentCampIsAllCamp())
                            } to filter
                }
                .subscribe(view::show)
                .register(this)
    }

    override fun onRefresh() {
        newsletterManager.refreshSplitTests()
                .doFinally { view.refreshFinished() }
                .subscribe({}, {})
                .register(this)
    }

    override fun onItemClicked(splitTest: SplitTest) {
        navigation.openSplitTestDetails(splitTest)
    }
}
