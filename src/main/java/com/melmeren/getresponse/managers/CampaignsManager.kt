/*
 * Keeps the campaign list, the id-to-campaign map and the current campaign in shared observable
 * holders on `data`, and answers queries about them. Each download path passes the API result to
 * prepareAndFillCampaigns, which sorts the list, puts the shared all-campaigns sentinel at its
 * head and picks the current campaign. fillCampaigns then writes all three holders in one
 * transaction. The read methods and addCampaign call get() on the holders directly, so a download
 * must have filled them first.
 */
package com.melmeren.getresponse.managers

import com.github.kubatatami.judonetworking.builders.operators.BinaryFunction
import com.github.kubatatami.judonetworking.callbacks.Callback
import com.github.kubatatami.judonetworking.callbacks.DecoratorCallback
import com.github.kubatatami.judonetworking.callbacks.WrapCallback
import com.github.kubatatami.judonetworking.observers.ObservableTransaction
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.Campaign
import com.melmeren.getresponse.data.CampaignInfo
import com.melmeren.getresponse.models.AllCampaign
import com.melmeren.getresponse.utils.api.CampaignUtils
import io.reactivex.Single
import kotlin.reflect.KProperty
import org.androidannotations.annotations.EBean
import org.joda.time.LocalDateTime

@EBean(scope = EBean.Scope.Singleton)
open class CampaignsManager : Manager() {

    /**
     * Passes a null transaction, so fillCampaigns creates its own transaction and commits it.
     */
    fun downloadCampaigns(callback: Callback<CampaignInfo>) {
        downloadCampaigns(null, callback)
    }

    /**
     * The caller owns the transaction and must commit it; the holders are only staged here.
     */
    fun downloadCampaigns(transaction: ObservableTransaction): Single<CampaignInfo> {
        return connection.api.campaigns().map { prepareAndFillCampaigns(it, transaction) }
    }

    fun downloadCampaigns(transaction: ObservableTransaction?, callback: Callback<CampaignInfo>) {
        connection.api.campaigns(WrapCallback.Builder<List<Campaign>, CampaignInfo>(callback)
                .onSuccess(BinaryFunction<List<Campaign>, CampaignInfo> { result -> prepareAndFillCampaigns(result, transaction) }).build())
    }

    /**
     * Example: A, B and C come back with none marked default and no saved id matching. The list
     * becomes [all, A, B, C], and A, at index 1, becomes current.
     */
    private fun prepareAndFillCampaigns(result: List<Campaign>, transaction: ObservableTransaction?): CampaignInfo {
        val campaignList = ArrayList<Campaign>()
        val campaignsMap = HashMap<String, Campaign>()
        for (campaign in result) {
            campaignList.add(campaign)
            campaignsMap[campaign.id] = campaign
        }
        // ALL CAMP
        if (campaignList.size > 1) {
            // Campaign must be Comparable for this sort; the sentinel is added afterwards so it
            // always stays at index 0.
            campaignList.sort()
            campaignList.add(0, allCampaignsInstance)
        }
        var newCampaign: Campaign? = null
        var savedCampaign: Campaign? = null
        for (campaign in campaignList) {
            // If several campaigns are marked default, the last one in sorted order wins.
            if (campaign.isDefault!!) {
                newCampaign = campaign
            }
            if (campaign.id == settings.lastCampaign().get()) {
                savedCampaign = campaign
            }
        }
        // A saved campaign id that still exists outranks the default one.
        if (savedCampaign != null) {
            newCampaign = savedCampaign
        } else if (newCampaign == null) {
            // Index 1 skips the sentinel when it is present; a list with one campaign has no
            // sentinel, so index 0 is used.
            newCampaign = if (campaignList.size > 1) campaignList[1] else campaignList[0]
        }
        val isNewCampaignListDownloaded = fillCampaigns(transaction, campaignsMap, campaignList, newCampaign!!)
        // The third argument is true when no campaign matched the saved id.
        return CampaignInfo(newCampaign, campaignList, savedCampaign == null, isNewCampaignListDownloaded)
    }

    /**
     * Returns false only when the new list and the stored list contain the same campaigns,
     * ignoring order and duplicates.
     */
    private fun fillCampaigns(optionalTransaction: ObservableTransaction?, campaignsMap: Map<String, Campaign>, campaignList: List<Campaign>, newCampaign: Campaign): Boolean {
        // A transaction created here is committed below, so the three holders change together.
        val observableTransactionOptional = optionalTransaction ?: ObservableTransaction()
        var isNewListDownloaded = true
        if (data.campaignObserver.isSet) {
            val prevList = data.campaignObserver.get()
            if (prevList.containsAll(campaignList) && campaignList.containsAll(prevList)) {
                isNewListDownloaded = false
            }
        }
        // Copies are stored so that addCampaign can mutate the stored list and map without
        // touching the caller's collections.
        data.campaignObserver.set(campaignList.toMutableList(), observableTransactionOptional)
        data.currentCampaign.set(newCampaign, observableTransactionOptional)
        data.campaignMapObserver.set(campaignsMap.toMutableMap(), observableTransactionOptional)
        if (optionalTransaction == null) {
            observableTransactionOptional.commit()
        }
        return isNewListDownloaded
    }

    fun getCampaignCreatedOn(campaign: Campaign): LocalDateTime {
        return getCampaignCreatedOn(campaign, data.campaignObserver.get())
    }

    val isCurrentCampIsAllCamp: Boolean
        get() = allCampaignsInstance == data.currentCampaign.get()

    val currentCampaigns: List<Campaign>
        get() = CampaignUtils.getCampaigns(data.currentCampaign.get(), data.campaignObserver.get())

    // Function forms of the two properties above, as some Kotlin callers call them.
    @JvmName("isCurrentCampIsAllCampFun")
    fun isCurrentCampIsAllCamp() = isCurrentCampIsAllCamp

    @JvmName("getCurrentCampaignsFun")
    fun getCurrentCampaigns() = currentCampaigns

    /**
     * The sentinel sits at index 0 only when there is more than one entry, so only then is the
     * first element dropped. subList returns a view backed by the stored list.
     */
    val allCampaigns: List<Campaign>
        get() = if(data.campaignObserver.get() == null) {
            mutableListOf()
        } else {
            if(data.campaignObserver.get().size > 1) {
                data.campaignObserver.get().subList(1, data.campaignObserver.get().size)
            } else {
                data.campaignObserver.get()
            }
        }

    /**
     * Maps ids to campaigns in input order and silently skips unknown ids. It returns an empty
     * list if the map holder has never been set.
     */
    fun convertCampaignIdListToIdStrings(campaignIdList: Collection<String>): List<Campaign> {
        val campaignStringList: MutableList<Campaign> = ArrayList()
        if (data.campaignMapObserver.isSet) {
            for (campStr in campaignIdList) {
                if (data.campaignMapObserver.get().containsKey(campStr)) {
                    val campaign = data.campaignMapObserver.get()[campStr]!!
                    campaignStringList.add(campaign)
                }
            }
        }
        return campaignStringList
    }

    /**
     * A null input gives an empty set, and repeated ids collapse into one.
     */
    fun convertCampaignListToCampaigns(campaignList: Collection<Campaign>?): Set<String> {
        val campaignStringList: MutableSet<String> = HashSet()
        if (campaignList != null) {
            for (campaign in campaignList) {
                campaignStringList.add(campaign.id)
            }
        }
        return campaignStringList
    }

    val currentCampaignCreatedOn: LocalDateTime
        get() = getCampaignCreatedOn(data.currentCampaign.get(), data.campaignObserver.get())

    val campaignSubtitle = CampaignSubtitle()

    /**
     * Acts as a property delegate, so a property declared `by campaignSubtitle` recomputes its
     * text from the current campaign on every read.
     */
    inner class CampaignSubtitle {

        operator fun getValue(thisRef: Any?, property: KProperty<*>): String {

            return if (isCurrentCampIsAllCamp) {
                context.getString(R.string.all_campaigns)
            } else {
                data.currentCampaign.get().name
            }
        }
    }

    /**
     * Edits the stored list and map in place. Adding an id that already exists replaces the map
     * entry but adds a second list entry.
     */
    fun addCampaign(campaign: Campaign) {
        data.campaignMapObserver.get()[campaign.id] = campaign
        // The sentinel is removed before sorting and put back only when the list has more than one
        // entry, keeping it at the head.
        data.campaignObserver.get().remove(allCampaignsInstance)
        data.campaignObserver.get().add(campaign)
        data.campaignObserver.get().sort()
        if (data.campaignObserver.get().size > 1) {
            data.campaignObserver.get().add(0, allCampaignsInstance)
        }
        // Observers are notified directly here, not through a transaction.
        data.campaignObserver.notifyObservers()
        data.campaignMapObserver.notifyObservers()
    }

    /**
     * Returns an empty string for an unknown id.
     */
    fun getCampaignName(campaignId: String): String {
        val campaign = data.campaignMapObserver.get()[campaignId]
        return if (campaign != null) {
            campaign.name
        } else ""
    }

    /**
     * Returns the first default campaign in list order.
     */
    fun getDefaultCampaign(): Campaign {
        for(campaign in data.campaignObserver.get()) {
            if(campaign.isDefault!!) {
                return campaign
            }
        }
        // When no campaign is marked default, index 0 is returned, which is the sentinel whenever
        // the list holds more than one entry.
        return data.campaignObserver.get()[0]
    }

    /**
     * After the API call succeeds, the decorator also calls clearMemoryCache(21) on the
     * connection.
     */
    fun updateCampaignPostalAndOptinTypes(id: String, postal: Campaign.Postal, optinTypes: Campaign.OptinTypes, subscriptionNotifications: Campaign.SubscriptionNotifications, callback: Callback<Campaign>) {
        connection.api.updateCampaignSettings(id, postal, optinTypes, subscriptionNotifications, DecoratorCallback.Builder<Campaign>(callback)
                .onSuccess { _ -> connection.clearMemoryCache(21) }
                .build())
    }

    companion object {

        /**
         * A single shared instance, so equality checks against it identify the all-campaigns entry
         * anywhere.
         */
        private val allCampaignsInstance = AllCampaign()

        fun getAllCampaigns() = allCampaignsInstance

        /**
         * For the sentinel, the result is the earliest non-null createdOn in the list. For any
         * other campaign, it is that campaign's own createdOn.
         */
        fun getCampaignCreatedOn(campaign: Campaign, campaigns: List<Campaign>): LocalDateTime {
            return if (campaign == getAllCampaigns()) {
                // Starting from now means the current time is returned if no campaign has an
                // earlier, non-null date.
                var createdOn = LocalDateTime.now()
                for (subCampaign in campaigns) {
                    if (subCampaign.createdOn != null && subCampaign.createdOn.isBefore(createdOn)) {
                        createdOn = subCampaign.createdOn
                    }
                }
                createdOn
            } else {
                campaign.createdOn
            }
        }
    }
}
