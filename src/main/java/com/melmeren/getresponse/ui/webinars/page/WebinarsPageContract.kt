/*
 * Defines the MVP contract for one webinar list page. The presenter handles item clicks and
 * refreshes. The view receives webinars paired with campaign names and updates its empty-state
 * text and refresh status.
 */
package com.melmeren.getresponse.ui.webinars.page

import com.melmeren.getresponse.api.rest.models.Webinar
import com.melmeren.getresponse.ui.base.MvpPresenter
import com.melmeren.getresponse.ui.base.MvpView

interface WebinarsPageContract {

    interface Presenter : MvpPresenter<View> {
        fun onItemClicked(webinar: Webinar)
        fun onRefresh()
        fun isCurrentCampAllCampaigns(): Boolean
    }

    interface View: MvpView<Presenter> {
        fun show(data: Pair<List<WebinarData>, String>)
        fun refreshFinished()
        fun setEmptyText(inFilter: Boolean)
        val screenName: String
    }

    /**
     * Pairs a webinar with a campaign name.
     */
    data class WebinarData(val webinar: Webinar, val campaignName: String)
}
