/*
 * Declares the view and presenter pair for one landing pages tab, covering display, refresh,
 * pinning to the dashboard, sharing and opening pages online.
 */
package com.melmeren.getresponse.ui.landing_pages.page

import androidx.annotation.StringRes
import com.melmeren.getresponse.api.rest.models.LandingPage
import com.melmeren.getresponse.ui.base.MvpPresenter
import com.melmeren.getresponse.ui.base.MvpView

interface LandingPagesPageContract {

    interface View : MvpView<Presenter> {

        val screenName: String

        fun setEmptyText(inFilter: Boolean)

        fun show(data: Pair<List<LandingPageData>, String>)

        fun refreshFinished()

        fun showInfoToast(@StringRes message: Int)

    }

    interface Presenter : MvpPresenter<View> {

        fun onItemClicked(landingPage: LandingPage)

        fun onRefresh()

        fun pinUnPinMessage(landingPage: LandingPage)

        fun isPinedToDashboard(landingPage: LandingPage): Boolean

        fun isCurrentCampAllCampaigns(): Boolean

        fun share(landingPageData: LandingPageData)

        fun viewOnLine(landingPageData: LandingPageData)


    }

    /**
     * Pairs a landing page with the URL and campaign name that share and viewOnLine receive
     * together with it.
     */
    data class LandingPageData(val landingPage: LandingPage, val landingPageUrl: String, val campaignName: String)
}
