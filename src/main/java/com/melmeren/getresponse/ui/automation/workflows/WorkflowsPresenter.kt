/*
 * Shows the stored workflows filtered by a search text, and re-filters whenever either the
 * workflows or the filter text changes. Calling bind starts the subscriptions, and each one is
 * registered with the presenter. A refresh clears memory cache entries, then asks the automation
 * manager to reload, and tells the view when that ends.
 */
package com.melmeren.getresponse.ui.automation.workflows

import android.os.Bundle
import com.melmeren.getresponse.api.rest.models.Workflow
import com.melmeren.getresponse.connection.Connection
import com.melmeren.getresponse.data.DataContainer
import com.melmeren.getresponse.extensions.register
import com.melmeren.getresponse.extensions.observe
import com.melmeren.getresponse.managers.AutomationManager
import com.melmeren.getresponse.ui.base.BasePresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

class WorkflowsPresenter(private val navigation: GrNavigation,
                         private val filterObservable: Observable<String>,
                         private val data: DataContainer,
                         private val connection: Connection,
                         private val automationManager: AutomationManager) : BasePresenter<WorkflowsContract.View>(), WorkflowsContract.Presenter {

    /**
     * Emits true when the filter text becomes non-empty and false when it is cleared; typing "a"
     * then "ab" emits only one true.
     */
    private val inFilterState = filterObservable.map { it.isNotEmpty() }.distinctUntilChanged()

    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        observeWorkflows()

        // The view is told whether a filter is active.
        inFilterState.subscribe {
            view.setEmptyText(it)
        }.register(this)
    }

    private fun observeWorkflows() {
        // Matching is a case-insensitive substring test, so "news" keeps "Weekly News", and an
        // empty filter keeps every workflow.
        Observables.combineLatest(data.workflowsObserver.observe(), filterObservable)
                .map { data ->
                    val list = data.first.filter { it.name.contains(data.second, true) }
                    // The filter text is passed to the view along with the matching list.
                    Pair(list, data.second)
                }.subscribe(view::show).register(this)
    }

    override fun onItemClicked(workflow: Workflow) {
        navigation.openWorkflowDetails(workflow)
    }

    override fun onRefresh() {
        connection.clearMemoryCache(4, 5)
        // Refresh errors are ignored; doFinally still calls refreshFinished on success, error or
        // disposal.
        automationManager.refreshAutomations()
                .doFinally { view.refreshFinished() }
                .subscribe({}, {/*ignore*/}).register(this)

    }
}
