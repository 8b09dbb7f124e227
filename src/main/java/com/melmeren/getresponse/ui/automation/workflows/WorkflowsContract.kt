/*
 * Contract for a refreshable workflow list: the view forwards refresh and item clicks to the
 * presenter, which pushes results back.
 */
package com.melmeren.getresponse.ui.automation.workflows

import com.melmeren.getresponse.api.rest.models.Workflow
import com.melmeren.getresponse.ui.base.MvpPresenter
import com.melmeren.getresponse.ui.base.MvpView

interface WorkflowsContract {
    interface Presenter : MvpPresenter<View> {
        fun onRefresh()
        fun onItemClicked(workflow: Workflow)
    }

    interface View : MvpView<Presenter> {
        /**
         * The second value decides whether a count is reported.
         */
        fun show(data: Pair<List<Workflow>, String>)
        fun setEmptyText(inFilter: Boolean)
        fun refreshFinished()
    }
}
