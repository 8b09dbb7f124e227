/*
 * Drives one tab of the landing pages list, showing either active or disabled pages depending on
 * the status type passed in the extras. Call bind first: it joins the matching data stream with
 * the shared filter text and sends each filtered list, together with the current filter, to the
 * view. Every subscription is passed to register(this). The other methods handle user actions:
 * refreshing, pinning with analytics and toasts, sharing, and opening a page in a web view.
 */
package com.melmeren.getresponse.ui.landing_pages.page

import android.os.Bundle
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.LandingPage
import com.melmeren.getresponse.connection.Connection
import com.melmeren.getresponse.data.DataContainer
import com.melmeren.getresponse.extensions.observe
import com.melmeren.getresponse.extensions.register
import com.melmeren.getresponse.managers.CampaignsManager
import com.melmeren.getresponse.managers.LandingPagesManager
import com.melmeren.getresponse.models.StatusType
import com.melmeren.getresponse.repository.DashboardItemsRepository
import com.melmeren.getresponse.ui.base.BasePresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.utils.ga.AnalyticsUtils
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

class LandingPagesPagePresenter(private val navigation: GrNavigation,
                                private val filterObservable: Observable<String>,
                                private val data: DataContainer,
                                private val connection: Connection,
                                private val landingPagesManager: LandingPagesManager,
                                private val campaignsManager: CampaignsManager,
                                private val dashboardItemsRepository: DashboardItemsRepository,
                                private val analyticsUtils: AnalyticsUtils)
    : BasePresenter<LandingPagesPageContract.View>(), LandingPagesPageContract.Presenter {

    companion object {
        const val TYPE_KEY = "typeKey"
    }

    /**
     * Emits true when the filter text is non-empty, and only when that state changes, so typing
     * "a" then "ab" sends a single true.
     */
    private val inFilterState = filterObservable.map { !it.isEmpty() }.distinctUntilChanged()

    override fun isCurrentCampAllCampaigns(): Boolean {
        return campaignsManager.isCurrentCampIsAllCamp
    }

    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        // The extras must hold a StatusType under TYPE_KEY, or the cast throws.
        observeLandingPagesPage(extras.getSerializable(TYPE_KEY) as StatusType)
        inFilterState.subscribe({
            view.setEmptyText(it)
        }).register(this)
    }

    private fun observeLandingPagesPage(statusType: StatusType) {
        val dataObservable = when (statusType) {
            StatusType.ACTIVE -> data.activeLandingPagesObserver.observe()
            StatusType.DISABLED -> data.disabledLandingPagesObserver.observe()
        }

        // combineLatest waits until both streams have emitted once, then rebuilds the list
        // whenever either changes. Matching is a case-insensitive substring test, so filter "shop"
        // keeps "Summer SHOP", and an empty filter keeps every page. Each item is paired with its
        // URL and campaign name, and the whole list is paired with the filter that produced it.
        val observable = Observables.combineLatest(dataObservable, filterObservable)
        { data, filter -> data.filter { it.name.contains(filter, true) }.map { LandingPagesPageContract.LandingPageData(it, landingPagesManager.getLandingPageUrl(it), campaignsManager.getCampaignName(it.campaign.id)) } to filter }

        observable.subscribe(view::show).register(this)
    }

    override fun isPinedToDashboard(landingPage: LandingPage): Boolean {
        return dashboardItemsRepository.isLandingPagePined(landingPage)
    }

    override fun onItemClicked(landingPage: LandingPage) {
        navigation.openLandingPageDetails(landingPage)
    }

    override fun onRefresh() {
        connection.clearMemoryCache(1)
        // doFinally calls refreshFinished after both success and error, and the empty callbacks
        // ignore the outcome.
        landingPagesManager.refreshLandingPages().doFinally {
            view.refreshFinished()
        }.subscribe({ }, { }).register(this)
    }

    override fun pinUnPinMessage(landingPage: LandingPage) {
        // Only ADDED or REMOVED send analytics and show a toast; any other state does nothing.
        when (dashboardItemsRepository.toggleLandingPagesPin(landingPage)) {
            DashboardItemsRepository.ToggleState.ADDED -> {
                analyticsUtils.sendClickUi(view.screenName, "pinLandingPage")
                view.showInfoToast(R.string.pin_landing_page)
            }
            DashboardItemsRepository.ToggleState.REMOVED -> {
                analyticsUtils.sendClickUi(view.screenName, "unpinLandingPage")
                view.showInfoToast(R.string.unpin_landing_page)
            }
            else -> {
            }
        }
    }

    override fun share(landingPageData: LandingPagesPageContract.LandingPageData) {
        analyticsUtils.sendClickUi(view.screenName, "landingPageOnline")
        // The shared text is the meta title, a colon and a space, then the URL, so a title of
        // "Sale" gives "Sale: " followed by the URL.
        navigation.share(landingPageData.landingPage.metaTitle + ": " + landingPageData.landingPageUrl)
    }

    override fun viewOnLine(landingPageData: LandingPagesPageContract.LandingPageData) {
        val url = landingPageData.landingPageUrl;
        val title = landingPageData.landingPage.metaTitle;
        navigation.openWebView(url, "Landing Page Online", title)
    }

}
