/*
 * Drives a webinar list page. bind reads a StatusType from the extras and picks the upcoming or
 * finished webinar stream. It combines that stream with the filter text, keeps the webinars whose
 * names match, and sends the view pairs of each webinar with its campaign name, along with the
 * filter. A second stream updates the view's empty text. Every subscription is registered to this
 * presenter.
 */
package com.melmeren.getresponse.ui.webinars.page

import android.os.Bundle

import com.melmeren.getresponse.api.rest.models.Webinar
import com.melmeren.getresponse.connection.Connection
import com.melmeren.getresponse.data.DataContainer
import com.melmeren.getresponse.extensions.observe
import com.melmeren.getresponse.extensions.register
import com.melmeren.getresponse.managers.CampaignsManager
import com.melmeren.getresponse.managers.WebinarsManager
import com.melmeren.getresponse.models.StatusType
import com.melmeren.getresponse.ui.base.BasePresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation

import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

class WebinarsPagePresenter(
        private val navigation: GrNavigation,
        private val filterObservable: Observable<String>,
        private val data: DataContainer,
        private val connection: Connection,
        private val webinarsManager: WebinarsManager,
        private val campaignsManager: CampaignsManager
) : BasePresenter<WebinarsPageContract.View>(), WebinarsPageContract.Presenter {

    /**
     * Emits true while the filter text is non-empty; distinctUntilChanged stops a re-emit on each
     * typed character, so the view only hears about switches between empty and non-empty.
     */
    private val inFilterState = filterObservable
            .map { it.isNotEmpty() }
            .distinctUntilChanged()

    override fun isCurrentCampAllCampaigns() = campaignsManager.isCurrentCampIsAllCamp()

    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        // Precondition: the extras must hold a StatusType under TYPE_KEY, or this cast throws.
        val type = extras.getSerializable(TYPE_KEY) as StatusType

        observeWebinarsPage(type)

        inFilterState.subscribe {
            view.setEmptyText(it)
        }.register(this)
    }

    private fun observeWebinarsPage(webinarType: StatusType) {
        val webinarsObservable = when (webinarType) {
            StatusType.ACTIVE -> data.upcomingWebinarsObserver.observe()
            StatusType.DISABLED -> data.finishedWebinarsObserver.observe()
        }

        // combineLatest waits until both streams have emitted once, then recomputes on a change to
        // either. A new filter text re-filters the last webinar list without reloading it.
        val observable = Observables.combineLatest(webinarsObservable, filterObservable)
                .map { (webinars, filterText) ->

                    val webinarsFilteredByName = webinars
                            .filter { it.name.contains(filterText, true) }

                    val webinarsData = webinarsFilteredByName
                            .map {
                                // first() requires each webinar to have at least one campaign.
                                val campName = campaignsManager.getCampaignName(it.campaigns.first().id)
                                WebinarsPageContract.WebinarData(it, campName)
                            }

                    Pair(webinarsData, filterText)
                }

        observable.subscribe(view::show).register(this)
    }

    override fun onItemClicked(webinar: Webinar) {
        navigation.openWebinarDetails(webinar)
    }

    override fun onRefresh() {
        connection.clearMemoryCache(1)
        // doFinally calls refreshFinished after success, error or disposal alike.
        webinarsManager.refreshWebinars()
                .doFinally { view.refreshFinished() }
                .subscribe({}, {})
                .register(this)
    }

    companion object {
        const val TYPE_KEY = "typeKey"
    }
}
