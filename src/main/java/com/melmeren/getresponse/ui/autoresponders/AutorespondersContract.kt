/*
 * Defines the contract between the autoresponder list screen and its presenter. The view renders
 * rows, progress, menus and the delete dialog. The presenter takes clicks, refresh and search
 * events, and exposes a subtitle and a filter stream. Each row arrives as an AutoresponderData,
 * and the four permission flags travel together in PermissionInfo when the more-menu opens.
 */
package com.melmeren.getresponse.ui.autoresponders

import com.melmeren.getresponse.api.rest.models.Autoresponder
import com.melmeren.getresponse.extensions.DisposableRegistrants
import com.melmeren.getresponse.ui.base.MvpPresenter
import com.melmeren.getresponse.ui.base.MvpView
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

interface AutorespondersContract {

    interface View : MvpView<Presenter> {

        /**
         * The clicked view is passed along with the autoresponder and all four grants in one
         * value.
         */
        fun showMoreMenuOnView(clickedView: android.view.View, autoresponder: Autoresponder, permissionInfo: PermissionInfo)
        fun invalidateOptionsMenu()
        fun setEmptyText(inFilter: Boolean)
        fun show(items: List<AutoresponderData>)
        fun showProgress()
        fun hideProgress()

        val screenName: String
        fun refreshFinished()
        fun showFab()
        fun showDeleteDialog(autoresponder: Autoresponder)
    }

    interface Presenter : MvpPresenter<View>, DisposableRegistrants {
        fun onItemClicked(autoresponder: Autoresponder)
        fun onFabClick(fabView: android.view.View)
        fun onMoreViewClicked(clickedview: android.view.View, autoresponder: Autoresponder)
        fun onDeleteAutoresponderClicked(autoresponder: Autoresponder)
        fun editAutoresponder(autoresponder: Autoresponder)
        fun reportAutoresponder(title: String, autoresponder: Autoresponder)
        fun deleteAutoresponder(autoresponder: Autoresponder)
        fun pinAutoresponder(autoresponder: Autoresponder)
        fun turnOnOffAutoresponder(autoresponder: Autoresponder)
        fun onRefresh()
        fun onSearchExpand()
        val subtitle: String

        /**
         * A BehaviorSubject replays its latest filter string to each new subscriber, so late
         * subscribers still see the current filter.
         */
        val filterSubject: BehaviorSubject<String>

    }

    /**
     * The contact count is a Single, so it yields one value or one error.
     */
    data class AutoresponderData(val autoresponder: Autoresponder,
                                 val isCurrentCampIsAllCamp: Boolean,
                                 val campaignsName: List<String>,
                                 val grantedReadEmailAnalytics: Boolean,
                                 val contactAmountSingle: Single<Int>)

    data class PermissionInfo(val grantedReadManageAutoresponders: Boolean,
                              val grantedReadEmailAnalytics: Boolean,
                              val grantedWriteManageAutoresponders: Boolean,
                              val grantedWriteEmailAnalytics: Boolean)
}
