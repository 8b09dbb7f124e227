/*
 * On each resume, rechecks whether the app is installed to set the button label; a download tap
 * hands the screen name and navigation to the repository to open or install it.
 */
package com.melmeren.getresponse.ui.otherApps

import com.melmeren.getresponse.repository.BeamAppRepository
import com.melmeren.getresponse.ui.base.BasePresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation

class OtherAppPresenter(private val navigation: GrNavigation, private val beamAppRepository: BeamAppRepository) : BasePresenter<OtherAppContract.View>(), OtherAppContract.Presenter {
    override fun onResume() {
        super.onResume()
        view.showOpenLabel(beamAppRepository.isBeamInstalled())
    }

    override fun onDownloadClicked() {
        beamAppRepository.openOrInstall(view.screenName, navigation)
    }
}
