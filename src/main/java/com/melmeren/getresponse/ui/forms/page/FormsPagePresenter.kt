/*
 * Drives one page of the forms list: it picks the active or disabled forms stream from the data
 * container by the status type passed in the bind extras, filters it by the shared filter text and
 * pushes the result to the view. Subscriptions start only in bind, and each one is registered
 * against this presenter. User actions come back through it: a tap opens form details, a refresh
 * reloads forms through the forms manager, and a pin toggle updates the dashboard repository, then
 * logs analytics and shows a toast.
 */
package com.melmeren.getresponse.ui.forms.page

import android.os.Bundle

import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.Form
import com.melmeren.getresponse.connection.Connection
import com.melmeren.getresponse.data.DataContainer
import com.melmeren.getresponse.extensions.observe
import com.melmeren.getresponse.extensions.register
import com.melmeren.getresponse.managers.CampaignsManager
import com.melmeren.getresponse.managers.FormsManager
import com.melmeren.getresponse.models.StatusType
import com.melmeren.getresponse.repository.DashboardItemsRepository
import com.melmeren.getresponse.ui.base.BasePresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.utils.ga.AnalyticsUtils

import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

class FormsPagePresenter(
        private val navigation: GrNavigation,
        private val filterObservable: Observable<String>,
        private val data: DataContainer,
        private val connection: Connection,
        private val formsManager: FormsManager,
        private val campaignsManager: CampaignsManager,
        private val dashboardItemsRepository: DashboardItemsRepository,
        private val analyticsUtils: AnalyticsUtils) : BasePresenter<FormsPageContract.View>(), FormsPageContract.Presenter {
    override fun isCurrentCampAllCampaigns(): Boolean = campaignsManager.isCurrentCampIsAllCamp()
    /**
     * Emits only when the filter switches between empty and non-empty, so the view's empty text
     * changes on those transitions and not on every keystroke.
     */
    private val inFilterState: Observable<Boolean> = filterObservable.map { it.isNotEmpty() }.distinctUntilChanged()

    companion object {
        const val TYPE_KEY = "typeKey"
    }

    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        // The extras must hold a StatusType under TYPE_KEY; if the value is missing or of another
        // type, the cast throws.
        observeFormsPage(extras.getSerializable(TYPE_KEY) as StatusType)
        inFilterState.subscribe { view.setEmptyText(it) }.register(this)
    }

    private fun observeFormsPage(formType: StatusType) {
        // Filters the forms by the current filter text (case-insensitive) and pairs each with its campaign name
        Observables.combineLatest(when (formType) {
            StatusType.ACTIVE -> data.activeFormsObserver.observe()
            StatusType.DISABLED -> data.disabledFormsObserver.observe()
        }, filterObservable)
                .map { data -> Pair(data.first.filter { it.name.contains(data.second, true) }.map { FormsPageContract.FormData(it, campaignsManager.getCampaignName(it.campaign.id)) }, data.second) }
                .subscribe(view::show).register(this)
    }

    override fun isPinedToDashboard(form: Form): Boolean = dashboardItemsRepository.isFormPined(form)

    override fun onItemClicked(form: Form) {
        navigation.openFormDetails(form)
    }

    override fun onRefresh() {
        connection.clearMemoryCache(1)
        // Both handlers are empty, so refresh errors are dropped. doFinally still calls
        // refreshFinished on success, on error and on disposal.
        formsManager.refreshForms().doFinally { view.refreshFinished() }.subscribe({}, {}).register(this)
    }

    override fun pinUnPinMessage(form: Form) {
        // The returned state is the pin state after the toggle, so REMOVED means the form had been
        // pinned.
        val state = dashboardItemsRepository.toggleFormPin(form)
        when (state) {
            DashboardItemsRepository.ToggleState.REMOVED -> {
                analyticsUtils.sendClickUi(view.screenName, "unpinForm")
                view.showInfoToast(R.string.unpin_form)
            }
            DashboardItemsRepository.ToggleState.ADDED -> {
                analyticsUtils.sendClickUi(view.screenName, "pinForm")
                view.showInfoToast(R.string.pin_form)
            }
        }
    }
}
