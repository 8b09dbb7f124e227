/*
 * Shows the current campaign's autoresponders, filtered by a search string, and handles the user's
 * actions on them. bind starts a combineLatest of the autoresponder list with the filter text and
 * turns each match into display data: its campaign names, permission flags and a deferred
 * statistics Single. It also refreshes the options menu when the campaign changes and updates the
 * empty text when filtering starts or stops. Action handlers call the API with progress shown
 * around each request, then update AutorespondersManager or navigate on success. Each subscription
 * is passed to register(this).
 */
package com.melmeren.getresponse.ui.autoresponders

import android.os.Bundle
import android.view.View

import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.Autoresponder
import com.melmeren.getresponse.api.rest.models.Status
import com.melmeren.getresponse.connection.Connection
import com.melmeren.getresponse.data.DataContainer
import com.melmeren.getresponse.extensions.createStatsMessage
import com.melmeren.getresponse.extensions.observe
import com.melmeren.getresponse.extensions.register
import com.melmeren.getresponse.managers.AutorespondersManager
import com.melmeren.getresponse.managers.CampaignsManager
import com.melmeren.getresponse.managers.DownloadManager
import com.melmeren.getresponse.managers.PermissionManager
import com.melmeren.getresponse.models.ga.GAAction
import com.melmeren.getresponse.models.ga.GACategory
import com.melmeren.getresponse.ui.base.BasePresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.utils.android.ToastUtils
import com.melmeren.getresponse.utils.ga.AnalyticsUtils

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

class AutorespondersPresenter(private val navigation: GrNavigation,
                              private val data: DataContainer,
                              private val campaignsManager: CampaignsManager,
                              private val autorespondersManager: AutorespondersManager,
                              private val downloadManager: DownloadManager,
                              private val permissionManager: PermissionManager,
                              private val analyticsUtils: AnalyticsUtils,
                              private val connection: Connection,
                              private val toastUtils: ToastUtils) : BasePresenter<AutorespondersContract.View>(), AutorespondersContract.Presenter {
    companion object {
        private const val DELAY_MS = 100L
        const val KEY_FILTER = "filter"
    }

    /**
     * Starting with an empty string lets combineLatest emit as soon as the list emits, without
     * waiting for search input.
     */
    override val filterSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    /**
     * Emits only on the switch between empty and non-empty filter text, so typing "a" then "ab"
     * gives a single true.
     */
    private val inFilterState = filterSubject.map({ f -> f.isNotEmpty() }).distinctUntilChanged()
    /**
     * Delegated property, so each read goes through campaignsManager.campaignSubtitle rather than
     * a value stored once.
     */
    override val subtitle: String by campaignsManager.campaignSubtitle

    /**
     * The list subscription starts before the extras filter is applied; because filterSubject is a
     * BehaviorSubject, the later onNext still re-filters the shown list.
     */
    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        observeAutoresponders()
        data.currentCampaign.observe().subscribe { view.invalidateOptionsMenu() }.register(this)
        inFilterState.subscribe { view.setEmptyText(it) }.register(this)
        // The FAB stays hidden unless the permission manager reports these two permission strings
        // as granted.
        if (permissionManager.isGranted("read/manage_autoresponders", "write/message_send")) {
            view.showFab()
        }
        // A filter passed under KEY_FILTER replaces the initial empty value; if the key is absent
        // the filter stays "".
        extras.getString(KEY_FILTER)?.let { filterSubject.onNext(it) }
    }

    private fun observeAutoresponders() {
        // Re-runs whenever either the list or the filter emits, so a new filter re-filters the
        // last list and a refreshed list keeps the current filter.
        Observables.combineLatest(data.timeObserver.observe(), filterSubject)
            .map { pair -> pair.first.filter { it.nameContainsIgnoringCase(pair.second) } }
            .subscribe(Consumer<List<Autoresponder>> { r ->
                val list = r.map {
                    // Campaign ids with no entry in the campaign map are dropped by mapNotNull.
                    // The statistics Single is only built here, not subscribed, so no request
                    // starts until the view subscribes to it.
                    AutorespondersContract.AutoresponderData(
                            it, campaignsManager.isCurrentCampIsAllCamp,
                            it.availableCampaignIds
                                .mapNotNull { data.campaignMapObserver.get()[it]?.name },
                            permissionManager.isGrantedReadEmailAnalytics,
                            autoresponderTotalStatistics(it)
                    )
                }
                view.show(list)
            }).register(this)
    }

    // Waits briefly before requesting the statistics; emits the sent count of the first entry, or 0
    private fun autoresponderTotalStatistics(autoresponder: Autoresponder): Single<Int> {
        // ignoreElements discards the timer tick, and andThen starts the API call only after the
        // 100 ms delay. For example, a response whose first entry has sent = 42 gives 42, and an
        // empty response gives 0.
        return Observable.timer(DELAY_MS, TimeUnit.MILLISECONDS)
                .ignoreElements()
                .andThen(connection.api.autoresponderTotalStatistics(autoresponder.autoresponderId))
                .map { list -> if (list.isEmpty()) 0 else list[0].sent }
    }

    override fun onRefresh() {
        connection.clearMemoryCache(4, 5)
        val id = downloadManager.currentCampaignRestId
        // doFinally tells the view the refresh ended on both success and error. The empty handlers
        // ignore the result and any error.
        autorespondersManager.refreshAutoResponders(id).doFinally { view.refreshFinished() }
                .subscribe({}, {})
                .register(this)
    }

    override fun onSearchExpand() {
        analyticsUtils.sendEvent(view.screenName, GACategory.SEARCH_ACTION, GAAction.FOCUS, view.screenName)
    }

    override fun onMoreViewClicked(clickedview: View, autoresponder: Autoresponder) {
        // Bundles the four permission checks so the view can decide which menu items to offer for
        // this autoresponder.
        val permissionInfo = AutorespondersContract.PermissionInfo(
                permissionManager.isGrantedReadManageAutoresponders,
                permissionManager.isGrantedReadEmailAnalytics,
                permissionManager.isGrantedWriteManageAutoresponders,
                permissionManager.isGrantedWriteEmailAnalytics
        )
        view.showMoreMenuOnView(clickedview, autoresponder, permissionInfo)
    }

    override fun onFabClick(fabView: View) {
        analyticsUtils.sendEvent(view.screenName, GACategory.UI_ACTION, GAAction.BUTTON_PRESS, "createNewAutoresponder")
        navigation.openAutoresponderCreator(fabView)
    }

    override fun onItemClicked(autoresponder: Autoresponder) {
        navigation.openAutoresponderDetails(autoresponder)
    }

    override fun onDeleteAutoresponderClicked(autoresponder: Autoresponder) {
        view.showDeleteDialog(autoresponder)
    }

    override fun turnOnOffAutoresponder(autoresponder: Autoresponder) {
        // ENABLED becomes DISABLED; any other status becomes ENABLED.
        val status = if (autoresponder.status == Status.ENABLED) Status.DISABLED else Status.ENABLED
        analyticsUtils.sendClickUi(view.screenName, "turnOnOffAutoresponder")
        connection.api.changeAutoresponderStatus(autoresponder.id, status)
                .doOnSubscribe { view.showProgress() }
                .doFinally { view.hideProgress() }
                .subscribe({ autorespondersManager.refreshAutoresponder(it) }, {})
                .register(this)
    }

    override fun reportAutoresponder(title: String, autoresponder: Autoresponder) {
        analyticsUtils.sendClickUi(view.screenName, "reportAutoresponder")
        // On success the statistics become a message body built with the view's activity. The !!
        // throws if the view has no activity when the response arrives.
        connection.api.autoresponderTotalStatistics(autoresponder.id)
                .doOnSubscribe { view.showProgress() }
                .doFinally { view.hideProgress() }
                .subscribe({ navigation.openEmailCreator(title, it.createStatsMessage(view.getActivity()!!)) }, {})
                .register(this)
    }

    override fun deleteAutoresponder(autoresponder: Autoresponder) {
        analyticsUtils.sendClickUi(view.screenName, "deleteAutoresponder")
        connection.api.deleteAutoresponder(autoresponder.autoresponderId)
                .doOnSubscribe { view.showProgress() }
                .doFinally { view.hideProgress() }
                .subscribe({ autorespondersManager.removeAutoresponder(autoresponder) }, {})
                .register(this)
    }

    override fun editAutoresponder(autoresponder: Autoresponder) {
        analyticsUtils.sendClickUi(view.screenName, "editAutoresponder")
        // Navigation happens only if the fetch succeeds, and opens the fetched autoresponder.
        connection.api.autoresponder(autoresponder.id)
                .doOnSubscribe { view.showProgress() }
                .doFinally { view.hideProgress() }
                .subscribe({ navigation.openStep5AutoresponderSummary(it) }, {})
                .register(this)
    }

    override fun pinAutoresponder(autoresponder: Autoresponder) {
        // The returned flag chooses the branch: when true, the unpin analytics event and unpin
        // message are used; otherwise the pin ones.
        val pinned = autorespondersManager.pinOrUnpinAutoresponder(autoresponder)
        if(pinned){
            analyticsUtils.sendClickUi(view.screenName, "unpinAutoresponder")
            toastUtils.showInfo(R.string.unpin_message)
        }else{
            analyticsUtils.sendClickUi(view.screenName, "pinAutoresponder")
            toastUtils.showInfo(R.string.pin_message)
        }
    }

}
