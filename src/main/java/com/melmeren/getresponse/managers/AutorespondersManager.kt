/*
 * Keeps the shared autoresponder observers in data filled from the REST API and patches them in
 * place after single-item changes. Every download goes through fillAutoresponders, which splits
 * one list three ways and sets all of them in one transaction: a name-sorted time-based list, an
 * active list and a map keyed by id. Pinned ids are saved with PersistUtils and looked up in that
 * map when read. Global search reads the map and account activity reads the time-based list, and
 * each runs only when a permission check passes.
 */
package com.melmeren.getresponse.managers

import com.github.kubatatami.judonetworking.callbacks.Callback
import com.github.kubatatami.judonetworking.callbacks.DecoratorCallback
import com.github.kubatatami.judonetworking.observers.ObservableTransaction
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.GetResponseRestApi
import com.melmeren.getresponse.api.rest.models.Autoresponder
import com.melmeren.getresponse.fragments.account_activity.items.AutoresponderCreatedOnView_
import com.melmeren.getresponse.models.account_activity.AccountActivityItem
import com.melmeren.getresponse.models.dashboard.GlobalSearchCategory
import com.melmeren.getresponse.models.dashboard.GlobalSearchItem
import com.melmeren.getresponse.models.lists.AutoresponderPinList
import com.melmeren.getresponse.utils.PersistUtils
import io.reactivex.Completable
import io.reactivex.Single
import org.androidannotations.annotations.EBean
import org.joda.time.LocalDateTime

@EBean(scope = EBean.Scope.Singleton)
open class AutorespondersManager : Manager(), AccountActivityItemsSource, GlobalSearchCategorySource<Autoresponder> {

    /**
     * A pinned id with no entry in the current map is dropped. The result keeps the stored pin
     * order but can be shorter than the pin list.
     */
    val pinnedItems: List<Autoresponder>
        get() {
            val pins = PersistUtils.get(context, AutoresponderPinList::class.java)
            return pins.mapNotNull { data.autorespondersObserver.get()[it] }
        }

    /**
     * Unlike downloadAutoresponders, this skips the permission check and commits its own
     * transaction, so observers are notified as soon as the results arrive.
     */
    fun refreshAutoResponders(campaignId: String): Single<List<Autoresponder>> =
            connection.api.autoresponders(campaignId).doOnSuccess {
                val transaction = ObservableTransaction()
                fillAutoresponders(it, transaction)
                transaction.commit()
            }

    /**
     * The permission check runs only when the Completable is subscribed. Without permission the
     * observers are still set, to empty collections, so earlier data is cleared.
     */
    fun downloadAutoresponders(campaignId: String, transaction: ObservableTransaction?): Completable {
        return Single.fromCallable { permissionManager.shouldDownloadAutoresponders() }
                .flatMap { flag ->
                    if (flag)
                        connection.api.autoresponders(campaignId)
                    else
                        Single.just(emptyList())
                }
                .doOnSuccess { fillAutoresponders(it, transaction) }
                .ignoreElement()
    }

    /**
     * Callback variant: the decorator adds the fill step to the caller's callback. Without
     * permission, observers are cleared and the callback is given an empty list directly.
     */
    @JvmOverloads
    fun downloadAutoresponders(campaignId: String, api: GetResponseRestApi, transaction: ObservableTransaction?, callback: Callback<List<Autoresponder>>? = null) {
        if (permissionManager.shouldDownloadAutoresponders()) {
            api.autoresponders(campaignId, DecoratorCallback.builder(callback).onSuccess { remoteData ->
                fillAutoresponders(remoteData, transaction)
            })
        } else {
            fillAutoresponders(emptyList(), transaction)
            putValueToCallback(callback, arrayListOf<Autoresponder>())
        }
    }

    private fun fillAutoresponders(remoteData: List<Autoresponder>, optionalTransaction: ObservableTransaction?) {
        // A transaction created here is committed here; a passed-in one is left to the caller.
        val closeTransaction = optionalTransaction == null
        val transaction = optionalTransaction ?: ObservableTransaction()
        // Example: "b" (time-based, active) and "a" (time-based) give timeObserver [a, b], an
        // active list [b] and a map holding both; if two entries share an autoresponderId, the
        // last one wins in the map.
        data.timeObserver.set(remoteData.filter { it.isTimeBased }.sortedBy { it.name }.toMutableList(), transaction)
        data.activeAutorespondersObserver.set(remoteData.filter { it.isActive }, transaction)
        data.autorespondersObserver.set(remoteData.associateBy { it.autoresponderId }.toMutableMap(), transaction)
        if (closeTransaction) {
            transaction.commit()
        }
    }

    /**
     * Removes from the held collections in place and then notifies, with no transaction. The
     * active list is left unchanged.
     */
    fun removeAutoresponder(autoresponder: Autoresponder) {
        data.autorespondersObserver.get().remove(autoresponder.id)
        data.timeObserver.get().remove(autoresponder)
        data.autorespondersObserver.notifyObservers()
        data.timeObserver.notifyObservers()
    }

    fun refreshAutoresponder(autoresponder: Autoresponder) {
        data.autorespondersObserver.get()[autoresponder.id] = autoresponder
        // The entry (found by id: the new copy's status differs, so it is not equal) is replaced
        // at the same index so the name order stays the same. An autoresponder not already in the
        // time-based list is not added to it.
        val index = data.timeObserver.get().indexOfFirst { it.id == autoresponder.id }
        if (index >= 0) {
            data.timeObserver.get().removeAt(index)
            data.timeObserver.get().add(index, autoresponder)
            data.timeObserver.notifyObservers()
        }
        data.autorespondersObserver.notifyObservers()
    }

    /**
     * Toggles the stored pin and returns whether it was pinned before the call, so true means it
     * is now unpinned.
     */
    fun pinOrUnpinAutoresponder(autoresponder: Autoresponder): Boolean {
        val pins = PersistUtils.get(context, AutoresponderPinList::class.java)
        val isPinned = if (pins.contains(autoresponder.id)) {
            pins.remove(autoresponder.id)
            true
        } else {
            pins.add(autoresponder.id)
            false
        }

        PersistUtils.save(context, pins)
        return isPinned
    }

    /**
     * Without permission the result is empty.
     */
    override fun getAccountActivityItems(afterDate: LocalDateTime): List<AccountActivityItem<*, *>> {
        val list = ArrayList<AccountActivityItem<*, *>>()
        if (permissionManager.shouldDownloadAutoresponders()) {
            addRecentCreatedItems(afterDate, list)
        }

        return list
    }

    /**
     * Only the time-based list is scanned, so an autoresponder that is not time-based never
     * becomes an activity item. isAfter is strict, so one created exactly at afterDate is left
     * out.
     */
    private fun addRecentCreatedItems(afterDate: LocalDateTime, items: MutableList<AccountActivityItem<*, *>>) {
        data.timeObserver.get().forEach {
            if (it.createdOn.isAfter(afterDate)) {
                items.add(AccountActivityItem(it.createdOn, AutoresponderCreatedOnView_::class.java, it))
            }
        }
    }

    override fun addLocalSearchCategory(filter: String, globalSearchModels: MutableList<GlobalSearchCategory>, openAllMatches: GlobalSearchCategory.OpenAllMatches, openItemListener: GlobalSearchItem.OpenItemListener<Autoresponder>) {
        // Once the permission is granted, the category is added even when no autoresponder
        // matches, in which case its item list is empty.
        if (permissionManager.isGranted("read/manage_autoresponders")) {
            val category = GlobalSearchCategory(context!!.getString(R.string.autoresponders), getGlobalSearchItem(filter, openItemListener), false, openAllMatches)
            globalSearchModels.add(category)
        }
    }

    private fun getGlobalSearchItem(filter: String, openItemListener: GlobalSearchItem.OpenItemListener<Autoresponder>): List<GlobalSearchItem<*>> {
        // Matches by name ignoring case and orders the matches with the comparator from
        // MessageManager. Image URLs are built from the connection's image domain.
        return data.autorespondersObserver.get().map { it.value }.filter { it.nameContainsIgnoringCase(filter) }
                .sortedWith(MessageManager.getDefaultMessagesComparator())
                .map { GlobalSearchItem(it.id, it.name, it.getImageUrl(connection.getImageDomain(), true), it, openItemListener) }
    }
}
