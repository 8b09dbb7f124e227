/*
 * Defines the MVP contract for one page of forms: the presenter pushes a list of FormData rows
 * plus a string to the view and handles pin, click and refresh requests, while FormData pairs each
 * form with its campaign name for display.
 */
package com.melmeren.getresponse.ui.forms.page

import androidx.annotation.StringRes
import com.melmeren.getresponse.api.rest.models.Form
import com.melmeren.getresponse.ui.base.MvpPresenter
import com.melmeren.getresponse.ui.base.MvpView

interface FormsPageContract {

    interface View : MvpView<Presenter> {

        val screenName: String

        fun show(data: Pair<List<FormData>, String>)

        fun setEmptyText(inFilter: Boolean)

        fun showInfoToast(@StringRes message: Int)

        fun refreshFinished()
    }

    interface Presenter : MvpPresenter<View> {

        fun isPinedToDashboard(form: Form): Boolean

        fun isCurrentCampAllCampaigns(): Boolean

        fun pinUnPinMessage(form: Form)

        fun onItemClicked(form: Form)

        fun onRefresh()
    }

    data class FormData(val form: Form, val campaignName: String)
}
