/*
 * Keeps the current campaign's webinars and feeds them to the account activity list and to global
 * search. Downloads take either a Completable path or a callback path. Both check the
 * "write/webinars" permission and end in saveResults, which splits the webinars into upcoming and
 * finished observers inside a shared ObservableTransaction. The activity and search methods read
 * those two observers back, so they only see what the last download stored. Without the
 * permission, the reads give no items and downloads store empty lists.
 */
package com.melmeren.getresponse.managers

import com.github.kubatatami.judonetworking.callbacks.DecoratorCallback
import com.github.kubatatami.judonetworking.callbacks.DefaultCallback
import com.github.kubatatami.judonetworking.observers.ObservableTransaction
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.GetResponseRestApi
import com.melmeren.getresponse.api.rest.models.Webinar
import com.melmeren.getresponse.fragments.account_activity.items.WebinarCreatedOnView_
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
open class WebinarsManager : Manager(), AccountActivityItemsSource, GlobalSearchCategorySource<Webinar> {

    @Bean
    protected lateinit var vectorDrawableUtils: VectorDrawableUtils

    /**
     * Keeps only webinars created strictly after afterDate, because isAfter excludes an equal
     * timestamp. Each one becomes an item keyed by its creation time.
     */
    override fun getAccountActivityItems(afterDate: LocalDateTime): List<AccountActivityItem<*, *>> {
        return if (permissionManager.isGranted("write/webinars")) {
            // Finished webinars come first, then upcoming ones, and the concatenation keeps that
            // order in the result.
            val createdContacts = data.finishedWebinarsObserver.get() + data.upcomingWebinarsObserver.get()
            createdContacts.filter { it.createdOn.isAfter(afterDate) }.map {
                AccountActivityItem(
                        it.createdOn,
                        WebinarCreatedOnView_::class.java,
                        it
                )
            }
        } else {
            emptyList()
        }
    }

    /**
     * The category is added only when the permission is granted. Otherwise globalSearchModels is
     * left unchanged.
     */
    override fun addLocalSearchCategory(filter: String, globalSearchModels: MutableList<GlobalSearchCategory>, openAllMatches: GlobalSearchCategory.OpenAllMatches, openItemListener: GlobalSearchItem.OpenItemListener<Webinar>) {
        if (permissionManager.isGranted("write/webinars")) {
            globalSearchModels.add(
                    GlobalSearchCategory(
                    context.getString(R.string.webinars),
                    getGlobalSearchItem(filter, openItemListener),
                    false,
                    openAllMatches
            ))
        }
    }

    private fun getGlobalSearchItem(filter: String, openItemListener: GlobalSearchItem.OpenItemListener<Webinar>): List<GlobalSearchItem<*>> {
        val createdContacts = data.finishedWebinarsObserver.get() + data.upcomingWebinarsObserver.get()
        // Matching is a case-insensitive substring test. For example, filter "Demo" matches
        // "product demo", and an empty filter matches every stored webinar.
        return createdContacts.filter { it.name.toLowerCase().contains(filter.toLowerCase()) }.map{
            GlobalSearchItem(
                    it.id,
                    it.name,
                    vectorDrawableUtils.getWebinarDrawable(it.isUpcoming),
                    it,
                    openItemListener
            )
        }
    }

    fun refreshWebinars(): Completable {
        // Each refresh opens a fresh transaction. It is committed only after the download
        // completes and saveResults has run, so a failed download commits nothing.
        return Single.just(ObservableTransaction()).flatMapCompletable {
            downloadWebinars(currentCampaignRestId, it).doOnComplete { it.commit() }
        }
    }

    fun downloadWebinars(campId: String, transaction: ObservableTransaction): Completable {
        return Single.fromCallable { permissionManager.isGranted("write/webinars") }
                .flatMap {
                    // A campaign id containing a comma selects the unfiltered webinars() call. A
                    // single id is passed through to filter the request.
                    if (it && campId.contains(",")) {
                        connection.api.webinars()
                    } else if (it) {
                        connection.api.webinars(campId)
                    } else {
                        // Emitting an empty list still reaches saveResults, so both stored lists
                        // are cleared.
                        Single.just(emptyList())
                    }
                }.doOnSuccess { saveResults(it, transaction) }.ignoreElement()
    }

    @JvmOverloads
    fun downloadWebinars(campId: String, api: GetResponseRestApi, transaction: ObservableTransaction, callback: DefaultCallback<List<Webinar>>? = null) {
        if (permissionManager.isGranted("write/webinars")) {
            // Wraps a possibly null callback so that results are saved on success even when no
            // caller callback was given.
            val decorator = DecoratorCallback.Builder<List<Webinar>>(callback)
                    .onSuccess { saveResults(it, transaction) }
                    .build()
            if (campId.contains(",")) {
                api.webinars(decorator)
            } else {
                api.webinars(campId, decorator)
            }
        } else {
            // Clears both stored lists and reports an empty list straight to the callback without
            // any request. The caller still owns committing the transaction.
            saveResults(emptyList(), transaction)
            putValueToCallback(callback, ArrayList())
        }
    }

    /**
     * Partitions by isUpcoming. For example, three webinars with one upcoming give one upcoming
     * entry and two finished entries, both set under the same transaction.
     */
    private fun saveResults(it: List<Webinar>, transaction: ObservableTransaction) {
        data.upcomingWebinarsObserver.set(it.filter { it.isUpcoming }, transaction)
        data.finishedWebinarsObserver.set(it.filter { !it.isUpcoming }, transaction)
    }

}
