/*
 * Fragment for the other-apps screen: both download buttons forward taps to the presenter, which
 * is injected with the hosting activity as its parameter, and the presenter decides through
 * showOpenLabel whether the buttons read open or download.
 */
package com.melmeren.getresponse.ui.otherApps

import androidx.core.text.HtmlCompat

import com.melmeren.getresponse.R
import com.melmeren.getresponse.fragments.base.HasTitle
import com.melmeren.getresponse.ui.base.BaseMvpFragment

import kotlinx.android.synthetic.main.fragment_other_apps.*

import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class OtherAppFragment : BaseMvpFragment<OtherAppContract.View, OtherAppContract.Presenter>(), OtherAppContract.View, HasTitle {
    override val title: String get() {
        return getString(R.string.other_apps)
    }

    override val subtitle: String get() {
        return ""
    }

    override val presenter: OtherAppContract.Presenter by inject { parametersOf(activity) }

    override val layoutId: Int = R.layout.fragment_other_apps

    override fun onViewBound() {
        downloadButton.setOnClickListener {
            presenter.onDownloadClicked()
        }
        download2Button.setOnClickListener {
            presenter.onDownloadClicked()
        }
        // The promo string is parsed as HTML in compact mode, so its markup shows as styled text.
        promo2View.text = HtmlCompat.fromHtml(
                getString(R.string.studies_have_shown),
                HtmlCompat.FROM_HTML_MODE_COMPACT
        )
    }

    override fun showOpenLabel(open: Boolean) {
        // Both buttons get one label, so they always agree.
        val label = if (open) getString(R.string.open) else getString(R.string.download)
        downloadButton.text = label
        download2Button.text = label
    }

    override val screenName: String
        get() = "Other apps"
}
