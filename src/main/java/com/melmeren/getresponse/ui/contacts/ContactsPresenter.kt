/*
 * Drives the contacts overview screen: it keeps the view's contact count and search permission up
 * to date, refreshes summary data on request, and turns taps into navigation and analytics events.
 * The view state comes from one combined stream of the current campaign, the permissions and the
 * summary statistics, subscribed to in bind. Refresh triggers a summary download and always tells
 * the view when that download ends. The click handlers only forward to GrNavigation, and some of
 * them also log an analytics event first.
 */
package com.melmeren.getresponse.ui.contacts

import android.os.Bundle
import android.view.View

import com.melmeren.getresponse.data.DataContainer
import com.melmeren.getresponse.extensions.observe
import com.melmeren.getresponse.extensions.register
import com.melmeren.getresponse.managers.ContactsManager
import com.melmeren.getresponse.managers.DownloadManager
import com.melmeren.getresponse.managers.PermissionManager
import com.melmeren.getresponse.models.ga.GAAction
import com.melmeren.getresponse.models.ga.GACategory
import com.melmeren.getresponse.ui.base.BasePresenter
import com.melmeren.getresponse.ui.base.Tab
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.utils.ga.AnalyticsUtils

import io.reactivex.rxkotlin.Observables

class ContactsPresenter(private val navigation: GrNavigation,
                        private val dataContainer: DataContainer,
                        private val downloadManager: DownloadManager,
                        private val permissionManager: PermissionManager,
                        private val contactsManager: ContactsManager,
                        private val analyticsUtils: AnalyticsUtils) : BasePresenter<ContactsContract.View>(), ContactsContract.Presenter {

    /**
     * Whether the add-contact action is allowed depends on a single permission key looked up
     * through PermissionManager.
     */
    override fun isGrantedAddContact(): Boolean {
        return permissionManager.isGranted("write/add_contact_panel")
    }

    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        // combineLatest emits only once each of the three sources has emitted, and after that it
        // emits on every change from any of them. Only the first element, the current campaign, is
        // read here; the permissions and statistics streams just cause the view state to be
        // recomputed. Errors go to an empty handler, so they are dropped without reaching the
        // view.
        Observables.combineLatest(
                dataContainer.currentCampaign.observe(),
                dataContainer.permissionsObserver.observe(),
                dataContainer.summaryStatisticsObserver.observe()
        ).subscribe({
            view.updateState(contactsManager.getContactAmount(it.first),
                    permissionManager.isGrantedReadSearchContacts())
        }, {}).register(this)
    }

    override fun onTabSelected(tab: Tab) {
        // The tab's analyticsName is used as the event label, so each tab is reported separately
        // under the same segment-press action.
        analyticsUtils.sendEvent(view.screenName, GACategory.UI_ACTION, GAAction.SEGMENT_PRESS, tab.analyticsName)
    }

    override fun refresh() {
        // doFinally runs after success, error or disposal, so the view's refresh indicator is
        // cleared even though the error handler below is empty.
        downloadManager.downloadSummary(true).doFinally {
            view.refreshFinished()
        }.subscribe({}, {}).register(this)
    }

    override fun onSearchContactsClick() {
        // Opens the same contact list as onAllContactsClick, differing only by the boolean
        // argument.
        navigation.openContactList(true)
    }

    override fun onFabClick(fabView: View) {
        analyticsUtils.sendEvent(view.screenName, GACategory.UI_ACTION, GAAction.BUTTON_PRESS, "addContact")
        navigation.openAddContactWithRevealAnimation(fabView)
    }

    override fun onAllContactsClick() {
        navigation.openContactList(false)
    }

    override fun onImportsClick() {
        navigation.openImports()
    }
}
