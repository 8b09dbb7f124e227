package com.melmeren.getresponse.ui.base_tab_search

import android.os.Bundle

import androidx.annotation.CallSuper

import com.melmeren.getresponse.models.ga.GAAction
import com.melmeren.getresponse.models.ga.GACategory
import com.melmeren.getresponse.ui.base.BasePresenter
import com.melmeren.getresponse.utils.ga.AnalyticsUtils

import io.reactivex.subjects.BehaviorSubject

open class BaseTabSearchPresenter(private val analyticsUtils: AnalyticsUtils): BasePresenter<BaseTabSearchContract.View>(),
    BaseTabSearchContract.Presenter {

    companion object {
        const val KEY_FILTER = "filter"
        const val KEY_SELECTED_TAB = "tab"
    }

    /**
     * Starts as an empty string, so subscribers see "no filter" until a query or an extras filter
     * arrives.
     */
    override val filterSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")

    @CallSuper
    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        // The default empty filter is replaced only when the extras carry one.
        extras.getString(KEY_FILTER)?.let { filter ->
            filterSubject.onNext(filter)
        }

        // getInt returns 0 when the key is absent, so the first tab is selected by default. The
        // tabs come first: the pager ignores a selection while it has no adapter.
        view.initTabs()
        view.selectTab(extras.getInt(KEY_SELECTED_TAB))
    }

    @CallSuper
    override fun onTabSelected(position: Int, screenName: String, tabName: String) {
        analyticsUtils.sendEvent(screenName, GACategory.UI_ACTION, GAAction.SEGMENT_PRESS, tabName)
    }

    /**
     * user expanded the search view
     * */
    override fun onSearchExpand() {
        // The screen name is sent as both the screen and the event label.
        analyticsUtils.sendEvent(view.screenName, GACategory.SEARCH_ACTION, GAAction.FOCUS, view.screenName)
    }
}
