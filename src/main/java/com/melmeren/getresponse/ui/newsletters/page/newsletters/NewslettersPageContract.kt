/*
 * Declares the contract between a newsletters page view and its presenter as nested interfaces and
 * data classes. View and Presenter name each other through MvpView and MvpPresenter type
 * parameters. Per-row data reaches the view as NewsletterData, and menu permissions arrive as
 * PermissionInfo.
 */
package com.melmeren.getresponse.ui.newsletters.page.newsletters

import com.melmeren.getresponse.api.rest.models.Newsletter
import com.melmeren.getresponse.extensions.DisposableRegistrants
import com.melmeren.getresponse.models.NewsletterType
import com.melmeren.getresponse.ui.base.MvpPresenter
import com.melmeren.getresponse.ui.base.MvpView
import io.reactivex.Single

interface NewslettersPageContract {
    interface View : MvpView<Presenter> {

        val screenName : String

        fun setEmptyText(inFilter: Boolean)

        fun show(data: Pair<List<NewsletterData>, String>)

        fun showProgress()

        fun hideProgress()

        /**
         * Takes the same android.view.View that Presenter.onMoreClicked receives, so a clicked
         * view can be passed back to the view when the menu opens.
         */
        fun showMoreMenu(newsletter: Newsletter, permissionInfo: PermissionInfo, clickedView: android.view.View, forceDraft: Boolean)

        fun refreshFinished()
    }

    /**
     * contactAmountSingle holds the contact count as an RxJava Single, delivered asynchronously
     * rather than as a ready value.
     */
    data class NewsletterData(
            val newsletter : Newsletter,
            val isCurrentCampIsAllCamp: Boolean,
            val shouldShowMore: Boolean,
            val campaignName: String,
            val grantedReadEmailAnalytics: Boolean,
            val contactAmountSingle: Single<Int>)

    /**
     * Groups the three flags passed together to showMoreMenu.
     */
    data class PermissionInfo(
            val canReuse: Boolean,
            val grantedWriteEmailAnalytics: Boolean,
            val canSend: Boolean)

    interface Presenter : MvpPresenter<View>, DisposableRegistrants {

        val type: NewsletterType

        fun onReuseMessageClicked(newsletter: Newsletter)

        fun onDeleteDraftClicked(newsletter: Newsletter)

        fun onCancelScheduleClicked(newsletter: Newsletter)

        fun reportMessage(title: String, newsletter: Newsletter)

        fun onItemClicked(newsletter: Newsletter)

        fun onMoreClicked(newsletter: Newsletter, clickedView: android.view.View)

        fun onRefresh()
    }
}
