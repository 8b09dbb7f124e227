/*
 * Defines the split-tests list page: the fragment implements View to render rows and end
 * refreshes, the Presenter handles row clicks and pull-to-refresh, and SplitTestData holds one
 * row.
 */
package com.melmeren.getresponse.ui.newsletters.page.split_tests

import com.melmeren.getresponse.api.rest.models.SplitTest
import com.melmeren.getresponse.extensions.DisposableRegistrants
import com.melmeren.getresponse.ui.base.MvpPresenter
import com.melmeren.getresponse.ui.base.MvpView

interface SplitTestsPageContract {

    interface View : MvpView<Presenter> {
        val screenName: String

        /**
         * The fragment renders the list and reports its size as a title count only when the string
         * is non-empty.
         */
        fun show(data: Pair<List<SplitTestData>, String>)

        fun setEmptyText(inFilter: Boolean)

        fun refreshFinished()
    }

    interface Presenter : MvpPresenter<View>, DisposableRegistrants {

        fun onItemClicked(splitTest: SplitTest)

        fun onRefresh()

    }

    data class SplitTestData(
        val splitTest: SplitTest,
        val campaignName: String,
        val isCurrentCampIsAllCamp: Boolean
    )

}
