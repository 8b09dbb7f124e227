/*
 * Declares both sides of the autofunnel list screen. The view shows lists, empty-state text and
 * refresh completion. The presenter handles refreshes, search and row taps, and holds the filter
 * text as a subject.
 */
package com.melmeren.getresponse.ui.autofunnels

import com.melmeren.getresponse.api.rest.models.autofunnel.Autofunnel
import com.melmeren.getresponse.ui.base.MvpPresenter
import com.melmeren.getresponse.ui.base.MvpView
import io.reactivex.subjects.BehaviorSubject

/**
 * This specifies the contract between the view and the presenter.
 */
interface AutofunnelsContract {
    interface View : MvpView<Presenter> {

        val screenName: String

        fun showAutofunnels(autofunnels: List<Autofunnel>)

        /**
         * When inFilter is true, the text says no autofunnel matched the search; otherwise it says
         * none exist.
         */
        fun setEmptyText(inFilter: Boolean)

        fun refreshFinished()

        fun invalidateOptionsMenu()
    }

    interface Presenter : MvpPresenter<View> {

        val filterSubject: BehaviorSubject<String>

        fun onRefresh()

        fun onSearchExpand()

        fun openAutofunnelDetails(autofunnel: Autofunnel)
    }
}
