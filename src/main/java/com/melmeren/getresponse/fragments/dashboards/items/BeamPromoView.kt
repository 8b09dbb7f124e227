/*
 * A dashboard card that promotes a separate app, inflated from its own layout. Dismiss records the
 * dismissal with the rating helper and removes the card from the host fragment at its adapter
 * position. Download opens or installs the app through the repository, tagged with the screen
 * name. Learn more sends an analytics event and then navigates to the other-apps screen.
 */
package com.melmeren.getresponse.fragments.dashboards.items

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.melmeren.getresponse.R
import com.melmeren.getresponse.models.ga.GAAction
import com.melmeren.getresponse.models.ga.GACategory
import com.melmeren.getresponse.repository.BeamAppRepository
import com.melmeren.getresponse.views.dashboard.DashboardView

import org.androidannotations.annotations.EViewGroup
import org.koin.android.ext.android.inject

@EViewGroup
open class BeamPromoView(context: Context) : DashboardView<Void>(context) {

    /**
     * Koin injection is lazy, so the repository is only resolved the first time the download
     * button is pressed.
     */
    private val beamAppRepository by inject<BeamAppRepository>()

    init {
        View.inflate(context, R.layout.view_dashboard_beam_promo, this)

        findViewById<ImageView>(R.id.dismissButton).setOnClickListener {
            appRate.dismissBeamClick()
            // The card is removed at its adapter position as read when clicked.
            fragment.removeView(this.adapterPosition)
        }

        findViewById<TextView>(R.id.downloadButton).setOnClickListener {
            beamAppRepository.openOrInstall(fragment.screenName, navigator)
        }

        findViewById<TextView>(R.id.learnMoreButton).setOnClickListener {
            analyticsUtils.sendEvent(fragment.screenName, GACategory.UI_ACTION, GAAction.UI_PRESSED, "showOtherApps")
            navigator.openOtherApps()
        }
    }

    /**
     * Nothing is bound, because the item type is Void and all content comes from the inflated
     * layout.
     */
    override fun bind(item: Void?) {}

}
