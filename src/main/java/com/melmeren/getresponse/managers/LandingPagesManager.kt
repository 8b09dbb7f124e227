/*
 * Fetches a campaign's landing pages when the account holds the landing-page permission, splits
 * them by status into two shared observers, and answers pin, activity-feed and global-search
 * queries from those observers. Both download paths end in saveResults, so the observers hold
 * whatever the last download wrote. The lookups only read these observers, so they return nothing
 * until a download has stored data. Writes go through an ObservableTransaction, and
 * refreshLandingPages commits its own transaction once the download completes.
 */
package com.melmeren.getresponse.managers

import com.github.kubatatami.judonetworking.callbacks.DecoratorCallback
import com.github.kubatatami.judonetworking.callbacks.DefaultCallback
import com.github.kubatatami.judonetworking.observers.ObservableTransaction
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.GetResponseRestApi
import com.melmeren.getresponse.api.rest.models.LandingPage
import com.melmeren.getresponse.api.rest.models.Status
import com.melmeren.getresponse.fragments.account_activity.items.LandingPageCreatedOnView_
import com.melmeren.getresponse.models.account_activity.AccountActivityItem
import com.melmeren.getresponse.models.dashboard.GlobalSearchCategory
import com.melmeren.getresponse.models.dashboard.GlobalSearchItem
import com.melmeren.getresponse.models.lists.LandingPagePinList
import com.melmeren.getresponse.utils.PersistUtils

import io.reactivex.Completable
import io.reactivex.Single

import org.androidannotations.annotations.EBean
import org.joda.time.LocalDateTime

@EBean(scope = EBean.Scope.Singleton)
open class LandingPagesManager : Manager(), AccountActivityItemsSource, GlobalSearchCategorySource<LandingPage> {

    /**
     * The permission check runs at subscription time, not when the Completable is built. Without
     * permission an empty list is saved, which clears both observers, and the Completable still
     * completes normally.
     */
    fun downloadLandingPages(campId: String, transaction: ObservableTransaction): Completable = Single.fromCallable {
        permissionManager.isGranted("write/manage_landing_page")
    }.flatMap { if (it) connection.api.landingPages(campId) else Single.just(listOf()) }
            .doOnSuccess { saveResults(it, transaction) }
            .ignoreElement()

    @JvmOverloads
    fun downloadLandingPages(campId: String, api: GetResponseRestApi, transaction: ObservableTransaction, callback: DefaultCallback<List<LandingPage>>? = null) {
        // Callback variant of the download above. Without permission no API call is made: both
        // observers are cleared and the callback receives an empty list directly.
        when {
            permissionManager.isGranted("write/manage_landing_page") -> api.landingPages(campId, DecoratorCallback.Builder(callback)
                    .onSuccess { saveResults(it, transaction) }
                    .build())
            else -> {
                saveResults(listOf(), transaction)
                putValueToCallback(callback, arrayListOf())
            }
        }
    }

    /**
     * Pages whose status is neither ENABLED nor DISABLED are dropped. A missing group becomes an
     * empty list, so both observers are overwritten on every call. For example, statuses [ENABLED,
     * DISABLED, ENABLED] give 2 active pages and 1 disabled page.
     */
    private fun saveResults(list: List<LandingPage>, transaction: ObservableTransaction) {
        val groupedPages = list.groupBy { it.status }
        data.activeLandingPagesObserver.set(groupedPages[Status.ENABLED] ?: listOf(), transaction)
        data.disabledLandingPagesObserver.set(groupedPages[Status.DISABLED] ?: listOf(), transaction)
    }

    fun getPinnedItems(): List<LandingPage> {
        // Pinned ids that match no loaded page are skipped, so the result can be shorter than the
        // stored pin list.
        return PersistUtils.get(context, LandingPagePinList::class.java).mapNotNull { findLandingPage(it) }
    }

    private fun findLandingPage(id: String): LandingPage? {
        val activeLandingPages = data.activeLandingPagesObserver.get()
        val disabledLandingPages = data.disabledLandingPagesObserver.get()
        // Active pages are searched before disabled ones, and the first page with a matching id
        // wins.
        return (activeLandingPages + disabledLandingPages).firstOrNull { it.id == id }
    }

    override fun getAccountActivityItems(afterDate: LocalDateTime): List<AccountActivityItem<*, *>> {
        val result = arrayListOf<AccountActivityItem<*, *>>()
        // Without the permission the feed gets an empty list, even if pages are still loaded.
        if (permissionManager.isGranted("write/manage_landing_page")) {
            addRecentCreatedItems(afterDate, result)
        }
        return result

    }

    private fun addRecentCreatedItems(afterDate: LocalDateTime, items: MutableList<AccountActivityItem<*, *>>) {
        val landingPages = arrayListOf<LandingPage>()
        with(data) {
            landingPages += activeLandingPagesObserver.get()
            landingPages += disabledLandingPagesObserver.get()
        }
        landingPages.forEach {
            // isAfter is strict, so a page created exactly at afterDate is left out.
            if (it.createdOn.isAfter(afterDate)) {
                items += AccountActivityItem(it.createdOn, LandingPageCreatedOnView_::class.java, it)
            }
        }
    }

    fun getLandingPageUrl(landingPage: LandingPage) = landingPage.getUrl(settings.domain().get())

    override fun addLocalSearchCategory(filter: String, globalSearchModels: MutableList<GlobalSearchCategory>, openAllMatches: GlobalSearchCategory.OpenAllMatches, openItemListener: GlobalSearchItem.OpenItemListener<LandingPage>) {
        if (permissionManager.isGranted("write/manage_landing_page")) {
            // The category is added only with the permission. context!! throws if the context is
            // null.
            globalSearchModels += GlobalSearchCategory(context!!.getString(R.string.landing_page), getGlobalSearchItem(filter, openItemListener), false, openAllMatches)

        }
    }

    /**
     * Each refresh gets a fresh transaction. It is committed only after a successful download, so
     * on failure commit is never reached.
     */
    fun refreshLandingPages(): Completable = Single.just(ObservableTransaction())
            .flatMapCompletable { transaction ->
                downloadLandingPages(currentCampaignRestId, transaction)
                        .doOnComplete { transaction.commit() }
            }

    private fun getGlobalSearchItem(filter: String, openItemListener: GlobalSearchItem.OpenItemListener<LandingPage>): List<GlobalSearchItem<LandingPage>> {
        return (data.activeLandingPagesObserver.get() + data.disabledLandingPagesObserver.get())
                .filter {
                    // The match is a case-insensitive substring test, so an empty filter matches
                    // every page.
                    it.metaTitle.toLowerCase().contains(filter.toLowerCase())
                }.map {
                    GlobalSearchItem(it.id, it.metaTitle, it.getImageUrl(connection.imageDomain, true), it, openItemListener)
                }
    }
}
