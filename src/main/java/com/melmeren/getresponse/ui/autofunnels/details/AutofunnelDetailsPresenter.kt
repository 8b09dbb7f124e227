/*
 * Drives the autofunnel details screen. bind reads the funnel from the extras, shows its basic
 * info and loads stats for the default period. It also starts a template download picked by funnel
 * kind and status: enabled sales funnels download their details first and pass them to the
 * sales-template request, while enabled lead funnels request lead templates directly. Every
 * subscription is registered with this presenter. bind must run before any other method, because
 * autofunnel is lateinit.
 */
package com.melmeren.getresponse.ui.autofunnels.details

import android.os.Bundle
import android.os.Parcelable
import android.view.View

import com.melmeren.getresponse.api.rest.models.Status
import com.melmeren.getresponse.api.rest.models.autofunnel.Autofunnel
import com.melmeren.getresponse.api.rest.models.autofunnel.AutofunnelStatsPeriod
import com.melmeren.getresponse.api.rest.models.autofunnel.Revenue
import com.melmeren.getresponse.connection.BeamApiRepository
import com.melmeren.getresponse.extensions.isLead
import com.melmeren.getresponse.extensions.isSales
import com.melmeren.getresponse.extensions.register
import com.melmeren.getresponse.managers.AutofunnelManager
import com.melmeren.getresponse.models.ga.GAAction
import com.melmeren.getresponse.models.ga.GACategory
import com.melmeren.getresponse.repository.BeamAppRepository
import com.melmeren.getresponse.ui.base.BasePresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.utils.ga.AnalyticsUtils

import io.reactivex.functions.Consumer

class AutofunnelDetailsPresenter(private val navigation: GrNavigation,
                                 private val autofunnelManager: AutofunnelManager,
                                 private val analyticsUtils: AnalyticsUtils,
                                 private val beamApiRepository: BeamApiRepository,
                                 private val beamAppRepository: BeamAppRepository) :
        BasePresenter<AutofunnelDetailsContract.View>(), AutofunnelDetailsContract.Presenter {
    companion object {
        private val DEFAULT_PERIOD = AutofunnelStatsPeriod.THIS_MONTH

        /**
         * Extras key under which bind expects the Autofunnel parcelable.
         */
        const val KEY_AUTOFUNNEL = "type"
    }

    private lateinit  var autofunnel: Autofunnel

    /**
     * Changes only when a stats request succeeds. The stats error handler uses it to put back the
     * label of the last period that actually loaded.
     */
    private var shownPeriod = DEFAULT_PERIOD

    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        // Throws if the extra under KEY_AUTOFUNNEL is absent or is not an Autofunnel.
        autofunnel = extras.getParcelable<Parcelable>(KEY_AUTOFUNNEL) as Autofunnel
        view.showBasicInfo(autofunnel)
        view.showLabelForPeriod(DEFAULT_PERIOD)
        // Only enabled funnels load templates. Sales templates need the downloaded funnel details,
        // while lead templates need no funnel data. Disabled funnels, and funnels that are neither
        // sales nor lead, load no templates.
        if (autofunnel.isSales() && autofunnel.status == Status.ENABLED) {
            downloadDetail(autofunnel.autofunnelId)
        } else if (autofunnel.isLead() && autofunnel.status == Status.ENABLED) {
            downloadLeadsTemplates()
        }
        view.showTemplatesContainer(false)
        downloadStats(DEFAULT_PERIOD)
    }

    override fun onResume() {
        super.onResume()
        // Checked on each resume, so the label updates after the user installs or removes Beam
        // outside the app.
        view.showOpenLabel(beamAppRepository.isBeamInstalled())
    }

    override fun openTemplatesClicked() {
        beamAppRepository.openOrInstall(view.screenName, navigation, autofunnel.autofunnelId)
    }

    private fun downloadDetail(autofunnelId: String) {
        // Errors go to an empty consumer, so if the detail download fails, no sales-template
        // request is made and nothing is shown.
        autofunnelManager.downloadAutofunnelDetails(autofunnelId)
                .subscribe(Consumer { downloadSalesTemplates(it) }, Consumer {})
                .register(this)
    }

    private fun downloadSalesTemplates(details: Autofunnel) {
        beamApiRepository.getSalesTemplates(details)
                .subscribe(Consumer { view.showTemplates(it) }, Consumer {})
                .register(this)
    }

    private fun downloadLeadsTemplates() {
        beamApiRepository.getLeadsTemplates()
                .subscribe(Consumer { view.showTemplates(it) }, Consumer {})
                .register(this)
    }

    override fun periodClicked(period: AutofunnelStatsPeriod) {
        // The label switches before the stats arrive. If the request fails, downloadStats restores
        // the label of shownPeriod.
        analyticsUtils.sendEvent(view.screenName, GACategory.UI_ACTION, GAAction.UI_TIME_RANGE, period.param)
        view.showLabelForPeriod(period)
        downloadStats(period)
    }

    private fun downloadStats(period: AutofunnelStatsPeriod) {
        // On failure, only the label reverts to shownPeriod. The summary and stats already on
        // screen stay as they were.
        autofunnelManager.downloadAutofunnelStats(autofunnel.autofunnelId, period)
                .subscribe(Consumer { stats ->
                    shownPeriod = period
                    view.showLabelForPeriod(period)
                    // Only the first match is shown, in the order revenue, listGrowth, attendees.
                    // For example, ["attendees", "revenue"] shows only revenue. Missing values
                    // fall back to an empty Revenue, 0f ROI or 0 counts. If nothing matches, no
                    // summary is shown.
                    when {
                        stats.applicableStatistics.contains("revenue") -> view.showRevenue(stats.revenue
                                ?: Revenue(), stats.roi?.toFloat()
                                ?: 0f)
                        stats.applicableStatistics.contains("listGrowth") -> view.showListGrowth(stats.listGrowth
                                ?: 0)
                        stats.applicableStatistics.contains("attendees") -> view.showAttendees(stats.attendees
                                ?: 0, stats.registrants
                                ?: 0)
                    }
                    // Runs whatever the summary branch did, including when none matched.
                    view.showStats(stats.stats)
                }, Consumer { view.showLabelForPeriod(shownPeriod) })
                .register(this)
    }

    override fun onPeriodPickerClicked(clickedView: View) {
        // Logged before the menu opens. The fixed label "timeRangeShow" tells opening the picker
        // apart from choosing a period, which periodClicked logs with period.param.
        analyticsUtils.sendEvent(view.screenName, GACategory.UI_ACTION, GAAction.UI_TIME_RANGE, "timeRangeShow")
        view.showDropPeriodMenu(clickedView)
    }
}
