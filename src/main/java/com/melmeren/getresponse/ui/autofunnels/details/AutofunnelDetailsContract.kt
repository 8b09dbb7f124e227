/*
 * Contract between the autofunnel details screen and its presenter. The view renders basic info,
 * stats, the chosen period label, attendees, revenue with ROI, list growth and templates. The
 * presenter handles period selection, opening templates and period picker clicks.
 */
package com.melmeren.getresponse.ui.autofunnels.details

import com.melmeren.getresponse.api.rest.models.autofunnel.AutoFunnelStat
import com.melmeren.getresponse.api.rest.models.autofunnel.Autofunnel
import com.melmeren.getresponse.api.rest.models.autofunnel.AutofunnelStatsPeriod
import com.melmeren.getresponse.api.rest.models.autofunnel.Revenue
import com.melmeren.getresponse.ui.base.MvpPresenter
import com.melmeren.getresponse.ui.base.MvpView

interface AutofunnelDetailsContract {
    /**
     * Each side is typed against the other through the MvpView and MvpPresenter generics.
     */
    interface View: MvpView<AutofunnelDetailsContract.Presenter> {
        fun showBasicInfo(autofunnel: Autofunnel)
        fun showStats(stats: List<AutoFunnelStat>)
        fun showDropPeriodMenu(view: android.view.View)
        fun showLabelForPeriod(period: AutofunnelStatsPeriod)
        fun showAttendees(attendees: Int, registrants: Int)
        fun showRevenue(revenue: Revenue, roi: Float)
        fun showTemplatesContainer(show: Boolean)
        fun showOpenLabel(open: Boolean)
        fun showListGrowth(listGrowth: Int)
        fun showTemplates(templates: List<String>)
        val screenName: String
    }

    interface Presenter: MvpPresenter<AutofunnelDetailsContract.View> {
        fun periodClicked(period: AutofunnelStatsPeriod)
        fun openTemplatesClicked()
        /**
         * The presenter receives the clicked android.view.View, which is the same type that
         * showDropPeriodMenu takes.
         */
        fun onPeriodPickerClicked(clickedView: android.view.View)
    }
}
