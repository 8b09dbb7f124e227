/*
 * Pairs the other-apps view, which supplies a screen name and sets its button label, with a
 * presenter handling download taps.
 */
package com.melmeren.getresponse.ui.otherApps

import com.melmeren.getresponse.ui.base.MvpPresenter
import com.melmeren.getresponse.ui.base.MvpView

interface OtherAppContract {
    interface View : MvpView<Presenter> {
        val screenName: String
        fun showOpenLabel(open: Boolean)
    }

    interface Presenter : MvpPresenter<View> {
        fun onDownloadClicked()
    }
}
