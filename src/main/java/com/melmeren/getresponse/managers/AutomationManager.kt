/*
 * A singleton bean that loads the account's workflows into the shared `data.workflowsObserver` and
 * then serves that cached list to several readers: global-search categories, status updates and
 * account-activity items. Automation messages for search come from
 * `data.automationMessagesObserver`, which is read here but never filled. Downloads and search
 * categories require the "write/automation" permission, while activity items depend on
 * `shouldShowAutomation`. `refreshAutomations` wraps the reactive download in a fresh transaction
 * and commits it only when the download completes.
 */
package com.melmeren.getresponse.managers

import com.github.kubatatami.judonetworking.callbacks.Callback
import com.github.kubatatami.judonetworking.callbacks.DecoratorCallback
import com.github.kubatatami.judonetworking.observers.ObservableTransaction
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.GetResponseRestApi
import com.melmeren.getresponse.api.rest.models.Newsletter
import com.melmeren.getresponse.api.rest.models.Workflow
import com.melmeren.getresponse.api.rest.models.workflows.Status
import com.melmeren.getresponse.fragments.account_activity.items.WorkflowStartedOnView
import com.melmeren.getresponse.fragments.account_activity.items.WorkflowStartedOnView_
import com.melmeren.getresponse.fragments.account_activity.items.WorkflowStoppedOnView
import com.melmeren.getresponse.fragments.account_activity.items.WorkflowStoppedOnView_
import com.melmeren.getresponse.models.account_activity.AccountActivityItem
import com.melmeren.getresponse.models.dashboard.GlobalSearchCategory
import com.melmeren.getresponse.models.dashboard.GlobalSearchItem
import com.melmeren.getresponse.utils.ui.VectorDrawableUtils
import io.reactivex.Completable
import io.reactivex.Single
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EBean
import org.joda.time.LocalDateTime

@EBean(scope = EBean.Scope.Singleton)
open class AutomationManager : Manager(), AccountActivityItemsSource {

    @Bean
    protected lateinit var vectorDrawableUtils: VectorDrawableUtils

    /**
     * The permission check runs at subscription time. If it is not granted, the Completable
     * completes without a network call and leaves the observer untouched. On success the list is
     * stored under the caller's transaction, and `ignoreElement` drops it, so subscribers see only
     * completion or an error.
     */
    fun downloadAutomations(transaction: ObservableTransaction): Completable {
        return Single.fromCallable { permissionManager.isGranted("write/automation") }
                .flatMapCompletable {
                    if (it) connection.api.workflows()
                            .doOnSuccess { workflows -> data.workflowsObserver.set(workflows, transaction) }
                            .ignoreElement()
                    else Completable.complete()
                }
    }

    @JvmOverloads
    fun downloadAutomations(api: GetResponseRestApi, transaction: ObservableTransaction,
                            callback: Callback<List<Workflow>>? = null) {
        if (permissionManager.isGranted("write/automation")) {

            api.workflows(DecoratorCallback.Builder(callback)
                    .onSuccess({
                        data.workflowsObserver.set(it, transaction)
                    }).build())
        }
    }

    /**
     * When permitted, the category is added even if nothing matches, so it may carry an empty item
     * list.
     */
    fun addLocalWorkflowSearchCategory(filter: String,
                                       globalSearchModels: MutableList<GlobalSearchCategory>,
                                       openAllMatches: GlobalSearchCategory.OpenAllMatches,
                                       openItemListener: GlobalSearchItem.OpenItemListener<Workflow>) {
        if (permissionManager.isGranted("write/automation")) {
            globalSearchModels.add(GlobalSearchCategory(context.getString(R.string.cycles),
                    getGlobalSearchItem(filter, openItemListener), false, openAllMatches))
        }
    }


    /**
     * The match is a lower-cased substring test, so "welc" matches "Welcome series", and an empty
     * filter matches every cached workflow. Each item's icon depends on `isActive`.
     */
    private fun getGlobalSearchItem(filter: String, openItemListener: GlobalSearchItem
    .OpenItemListener<Workflow>): List<GlobalSearchItem<Workflow>> {
        return data.workflowsObserver.get()
                .filter { it.name.toLowerCase().contains(filter.toLowerCase()) }
                .map { GlobalSearchItem(it.id, it.name, vectorDrawableUtils.getAutomationDrawable(it.isActive), it, openItemListener) }
    }

    /**
     * Both checks must pass, the automation permission and `shouldShowNewsletters`, before the
     * category is added.
     */
    fun addLocalNewsletterSearchCategory(filter: String,
                                         globalSearchModels: MutableList<GlobalSearchCategory>,
                                         openAllMatches: GlobalSearchCategory.OpenAllMatches,
                                         openItemListener: GlobalSearchItem.OpenItemListener<Newsletter>) {
        if (permissionManager.isGranted("write/automation") && permissionManager.shouldShowNewsletters()) {
            globalSearchModels.add(GlobalSearchCategory(context.getString(R.string.automation_messages),
                    getGlobalNewsletterSearchItem(filter, openItemListener), false, openAllMatches))
        }
    }

    /**
     * Matches are ordered by MessageManager's default comparator before mapping, so the search
     * result follows that order rather than the cache order.
     */
    private fun getGlobalNewsletterSearchItem(filter: String, openItemListener: GlobalSearchItem
    .OpenItemListener<Newsletter>): List<GlobalSearchItem<Newsletter>> {
        return data.automationMessagesObserver.get()
                .filter { it.nameContainsIgnoringCase(filter) }
                .sortedWith(MessageManager.getDefaultMessagesComparator())
                .map { GlobalSearchItem(it.id, it.name, it.getImageUrl(connection.imageDomain, true), it, openItemListener) }
    }


    /**
     * The cache changes only after the server reports success, and the list is republished without
     * a transaction, unlike the download path.
     */
    fun updateWorkflowStatus(workflowId: String, workflowStatus: Status, callback: Callback<Workflow>) {
        connection.api.changeWorkflowStatus(workflowId, workflowStatus,
                DecoratorCallback.Builder(callback)
                        .onSuccess({ workflow ->
                            val workflowList = data.workflowsObserver.get().toMutableList()
                            // Overwrites the cached entry that equals the returned workflow at its
                            // own index, if it is in the list, so list order stays the same. The
                            // updated copy is then published in place of the old list.
                            val index = workflowList.indexOf(workflow)
                            // `indexOf` relies on Workflow equality. If no cached entry equals the
                            // result, the unchanged copy is still published.
                            if (index >= 0) {
                                workflowList[index] = workflow
                            }
                            data.workflowsObserver.set(workflowList)
                        })
        )
    }

    /**
     * Returns an empty list when automation should not be shown. All started items precede all
     * stopped items, and nothing here sorts them by date.
     */
    override fun getAccountActivityItems(afterDate: LocalDateTime): List<AccountActivityItem<*, *>> {
        val items = ArrayList<AccountActivityItem<*, *>>()
        if (permissionManager.shouldShowAutomation()) {
            addStartedWorkflowItems(afterDate, items)
            addStoppedWorkflowItems(afterDate, items)
        }
        return items
    }

    private fun addStartedWorkflowItems(afterDate: LocalDateTime, items: MutableList<AccountActivityItem<*, *>>) {
        for (workflow in data.workflowsObserver.get()) {
            val workflowDateStart = workflow.dateStart
            // Both bounds are strict. With afterDate 10:00 and now 12:00, a start at 11:00 is
            // included, while starts at 10:00 or 13:00 are skipped.
            if (workflowDateStart != null && workflowDateStart.isAfter(afterDate) && workflowDateStart.isBefore(LocalDateTime.now())) {
                items.add(AccountActivityItem(workflowDateStart, WorkflowStartedOnView_::class.java, workflow))
            }
        }
    }

    /**
     * The same window applies to stop dates, so a workflow whose start and stop both fall inside
     * it yields two items.
     */
    private fun addStoppedWorkflowItems(afterDate: LocalDateTime, items: MutableList<AccountActivityItem<*, *>>) {
        for (workflow in data.workflowsObserver.get()) {
            val workflowDateStop = workflow.dateStop
            if (workflowDateStop != null && workflowDateStop.isAfter(afterDate) && workflowDateStop.isBefore(LocalDateTime.now())) {
                items.add(AccountActivityItem(workflowDateStop, WorkflowStoppedOnView_::class.java, workflow))
            }
        }
    }

    fun refreshAutomations(): Completable {
        // The transaction is created when this method is called, not on subscription, so
        // re-subscribing the returned Completable reuses it.
        return Single.just(ObservableTransaction())
                .flatMapCompletable { transaction ->
                    downloadAutomations(transaction)
                            .doOnComplete { transaction.commit() }
                }
    }
}
