/*
 * Presenter for the autofunnel list screen. It combines the latest autofunnels from the data
 * container with the current search text, keeps those whose name contains the text ignoring case,
 * sorts them newest first and pushes them to the view. A second stream switches the view's empty
 * text depending on whether a filter is active. Subscriptions are registered to this presenter,
 * and the view is only updated after bind has been called.
 */
package com.melmeren.getresponse.ui.autofunnels

import android.os.Bundle

import com.melmeren.getresponse.api.rest.models.autofunnel.Autofunnel
import com.melmeren.getresponse.data.DataContainer
import com.melmeren.getresponse.extensions.observe
import com.melmeren.getresponse.extensions.register
import com.melmeren.getresponse.managers.AutofunnelManager
import com.melmeren.getresponse.models.ga.GAAction
import com.melmeren.getresponse.models.ga.GACategory
import com.melmeren.getresponse.ui.base.BasePresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.utils.ga.AnalyticsUtils

import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.BehaviorSubject

class AutofunnelsPresenter(private val navigation: GrNavigation,
                           private val data: DataContainer,
                           private val autofunnelManager: AutofunnelManager,
                           private val analyticsUtils: AnalyticsUtils): BasePresenter<AutofunnelsContract.View>(), AutofunnelsContract.Presenter {

    /**
     * The filter starts as an empty string, so combineLatest emits as soon as the autofunnels
     * arrive, and an empty filter matches every name.
     */
    override val filterSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")

    /**
     * This emits only when the filter switches between empty and non-empty; typing "a" and then
     * "ab" gives a single true.
     */
    private val inFilterState = filterSubject.map { it.isNotEmpty() }.distinctUntilChanged()

    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        Observables.combineLatest(
                data.autofunnelsObserver.observe(),
                filterSubject)
                .map { data -> data.first
                        .filter { it.name.contains(data.second, true) }
                        .sortedByDescending { it.createdOn } }
                .subscribe { view.showAutofunnels(it) }
                .register(this)

        inFilterState.subscribe{ view.setEmptyText(it) }.register(this)
    }

    override fun openAutofunnelDetails(autofunnel: Autofunnel) {
        navigation.openAutofunnelDetails(autofunnel)
    }

    override fun onRefresh() {
        // doFinally runs on success, error or disposal, so refreshFinished is called in each case;
        // the empty error handler stops a failed refresh from going to RxJava's global error
        // handler.
        autofunnelManager.refreshAutofunnels().doFinally { view.refreshFinished() }.subscribe({}, {}).register(this)
    }

    override fun onSearchExpand() {
        analyticsUtils.sendEvent(view.screenName, GACategory.SEARCH_ACTION, GAAction.FOCUS, view.screenName)
    }
}
