/*
 * Keeps a singleton cache of the current campaign's forms, split into active and disabled
 * observers, and serves it to pinned items, the account activity feed and global search. Downloads
 * run either as an Rx Completable or through a callback, and both check the "write/webforms"
 * permission. When the permission is denied, both store empty lists, so previously cached forms
 * are cleared. Results are written by saveResults into a caller-supplied ObservableTransaction,
 * and refreshForms creates one and commits it after the download completes. All reads use whatever
 * the observers currently hold.
 */
package com.melmeren.getresponse.managers

import com.github.kubatatami.judonetworking.builders.operators.BinaryOperator
import com.github.kubatatami.judonetworking.callbacks.DecoratorCallback
import com.github.kubatatami.judonetworking.callbacks.DefaultCallback
import com.github.kubatatami.judonetworking.observers.ObservableTransaction
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.GetResponseRestApi
import com.melmeren.getresponse.api.rest.models.Form
import com.melmeren.getresponse.fragments.account_activity.items.FormsCreatedOnView_
import com.melmeren.getresponse.models.account_activity.AccountActivityItem
import com.melmeren.getresponse.models.dashboard.GlobalSearchCategory
import com.melmeren.getresponse.models.dashboard.GlobalSearchItem
import com.melmeren.getresponse.models.lists.FormPinList
import com.melmeren.getresponse.utils.PersistUtils
import io.reactivex.Completable
import io.reactivex.Single
import org.androidannotations.annotations.EBean
import org.joda.time.LocalDateTime

@EBean(scope = EBean.Scope.Singleton)
open class FormsManager : Manager(), AccountActivityItemsSource, GlobalSearchCategorySource<Form> {

    /**
     * Pinned ids from the persisted FormPinList are resolved against the cached forms, and ids
     * with no cached match are dropped; for example, pins [a, b] with only a cached give [a].
     */
    val pinnedItems: List<Form>
        get() {
            val pinList = PersistUtils.get(context, FormPinList::class.java)
            return pinList.mapNotNull { findForm(it) }
        }

    /**
     * The permission is checked when the Completable is subscribed, not when it is built. A denied
     * check still saves the empty list, and an API error skips saving.
     */
    fun downloadForms(campId: String, transaction: ObservableTransaction): Completable =
            Single.fromCallable { permissionManager.isGranted("write/webforms") }
                    .flatMap { isGranted ->
                        if (isGranted) {
                            connection.api.forms(campId)
                        } else {
                            Single.just(listOf())
                        }
                    }
                    .doOnSuccess { forms -> saveResults(forms, transaction) }
                    .ignoreElement()

    @JvmOverloads
    fun downloadForms(campId: String, api: GetResponseRestApi, transaction: ObservableTransaction, callback: DefaultCallback<List<Form>>? = null) {
        if (permissionManager.isGranted("write/webforms")) {
            // The callback is decorated so that, on success, the forms are saved into the
            // transaction.
            api.forms(campId, DecoratorCallback.Builder<List<Form>>(callback)
                    .onSuccess(BinaryOperator<List<Form>> { forms -> saveResults(forms, transaction) })
                    .build())
        } else {
            // No request is made here, so the empty result is saved and handed to the callback
            // directly.
            saveResults(emptyList(), transaction)
            putValueToCallback(callback, ArrayList<Form>())
        }
    }

    private fun saveResults(forms: List<Form>, transaction: ObservableTransaction) {
        // A state with no forms has no key in the map and becomes an empty list through orEmpty;
        // if all forms are enabled, the disabled observer is set to [].
        val formsMap = forms.groupBy({ it.isEnabled })
        data.activeFormsObserver.set(formsMap[true].orEmpty(), transaction)
        data.disabledFormsObserver.set(formsMap[false].orEmpty(), transaction)
    }

    /**
     * Scans active forms, then disabled ones, and returns the first form whose id matches.
     */
    private fun findForm(formId: String): Form? =
            (data.activeFormsObserver.get() + data.disabledFormsObserver.get()).find { it.id == formId }

    /**
     * Without the permission, the feed gets no form items.
     */
    override fun getAccountActivityItems(afterDate: LocalDateTime): List<AccountActivityItem<*, *>> {
        val items = mutableListOf<AccountActivityItem<*, *>>()
        if (permissionManager.isGranted("write/webforms")) {
            addRecentCreatedItems(afterDate, items)
        }
        return items
    }

    private fun addRecentCreatedItems(afterDate: LocalDateTime, items: MutableList<AccountActivityItem<*, *>>) {
        val allForms = mutableListOf<Form>()
        allForms.addAll(data.activeFormsObserver.get())
        allForms.addAll(data.activeFormsObserver.get())
        // Only forms created strictly after afterDate are added, so a form created exactly at
        // afterDate is excluded.
        for (form in (data.activeFormsObserver.get() + data.disabledFormsObserver.get())) {
            if (form.createdOn.isAfter(afterDate)) {
                items.add(AccountActivityItem(form.createdOn, FormsCreatedOnView_::class.java, form))
            }
        }
    }

    override fun addLocalSearchCategory(filter: String, globalSearchModels: MutableList<GlobalSearchCategory>,
                                        openAllMatches: GlobalSearchCategory.OpenAllMatches,
                                        openItemListener: GlobalSearchItem.OpenItemListener<Form>) {
        // The category is added only with the permission, and it searches the cached forms without
        // a network call.
        if (permissionManager.isGranted("write/webforms")) {
            globalSearchModels.add(GlobalSearchCategory(
                    context!!.getString(R.string.forms),
                    getGlobalSearchItem(filter, openItemListener),
                    false, openAllMatches
            ))
        }
    }

    /**
     * Each refresh uses a new transaction for currentCampaignRestId. The commit happens only on
     * completion, so an error never reaches commit.
     */
    fun refreshForms(): Completable = Single.just(ObservableTransaction())
            .flatMapCompletable { transaction ->
                downloadForms(currentCampaignRestId, transaction)
                        .doOnComplete { transaction.commit() }
            }

    private fun getGlobalSearchItem(filter: String, openItemListener: GlobalSearchItem.OpenItemListener<Form>):
            List<GlobalSearchItem<*>> {
        val allForms = data.activeFormsObserver.get() + data.disabledFormsObserver.get()
        // Uses a case-insensitive substring match, so an empty filter matches every cached form.
        val filteredForms = allForms.filter { it.name.contains(filter, true) }
        return filteredForms.map {
            GlobalSearchItem(
                    it.id,
                    it.name,
                    it.getImageUrl(connection.imageDomain, true),
                    it,
                    openItemListener
            )
        }
    }
}
