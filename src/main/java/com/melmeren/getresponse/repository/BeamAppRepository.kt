/*
 * Opens the Beam app or sends the user to its store listing, and logs each outcome as an analytics
 * UI event for the given screen. Install state is checked through the package manager on every
 * call.
 */
package com.melmeren.getresponse.repository

import android.content.Context
import com.melmeren.getresponse.extensions.isPackageInstalled
import com.melmeren.getresponse.models.ga.GAAction
import com.melmeren.getresponse.models.ga.GACategory
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.utils.ga.AnalyticsUtils

class BeamAppRepository(context: Context, private val analyticsUtils: AnalyticsUtils) {

    companion object {
        private const val BEAM_PACKAGE = "com.getresponse.beam"
    }

    private val packageManager = context.packageManager

    fun isBeamInstalled() = packageManager.isPackageInstalled(BEAM_PACKAGE)

    /**
     * When the app is installed, logs "openBeam" and either opens the app or passes the autofunnel
     * id by deep link; when it is not installed, opens the store page and then logs
     * "downloadBeam".
     */
    fun openOrInstall(screenName: String, navigation: GrNavigation, autofunnelId: String? = null) {
        if (isBeamInstalled()) {
            analyticsUtils.sendEvent(screenName, GACategory.UI_ACTION, GAAction.UI_PRESSED, "openBeam")
            if (autofunnelId == null) {
                navigation.openApp(BEAM_PACKAGE)
            } else {
                // The id is put into the query string exactly as given.
                navigation.openDeepLink("getbeam://link?autofunnelId=$autofunnelId")
            }
        } else {
            navigation.openAppOnGooglePlay(BEAM_PACKAGE)
            analyticsUtils.sendEvent(screenName, GACategory.UI_ACTION, GAAction.UI_PRESSED, "downloadBeam")
        }
    }
}
