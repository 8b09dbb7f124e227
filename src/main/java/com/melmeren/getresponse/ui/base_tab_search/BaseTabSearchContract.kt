/*
 * Pairs a tabbed search screen's view with its presenter, which holds the filter text and is told
 * of tab and search events.
 */
package com.melmeren.getresponse.ui.base_tab_search

import com.melmeren.getresponse.ui.base.MvpPresenter
import com.melmeren.getresponse.ui.base.MvpView

import io.reactivex.subjects.BehaviorSubject

interface BaseTabSearchContract {

    interface View: MvpView<Presenter> {

        val screenName: String

        fun initTabs()

        fun selectTab(tab: Int)

        /**
         * The default does nothing, so views without a floating button need not override it.
         */
        fun showFab(show: Boolean) {}

    }

    interface Presenter: MvpPresenter<View> {

        val filterSubject: BehaviorSubject<String>

        fun onTabSelected(position: Int, screenName: String, tabName: String)

        fun onSearchExpand()

    }
}
