/*
 * Fetches a campaign's broadcasts, drafts, split tests and automation messages from the REST API,
 * builds a NewslettersGroup from them and publishes its parts into the shared observers on data.
 * Two request paths exist: a callback path where four decorated callbacks report into one
 * MergeCallback, and an Rx path where four Singles are zipped. Both clear sendOn on drafts and
 * return an empty group when the download permission is off. Observer writes go through an
 * ObservableTransaction, committed by whoever created it. Delete and cancel operations edit
 * observer contents in place and then notify, and the same contents feed account-activity items
 * and global search.
 */
package com.melmeren.getresponse.managers

import com.github.kubatatami.judonetworking.callbacks.Callback
import com.github.kubatatami.judonetworking.callbacks.DecoratorCallback
import com.github.kubatatami.judonetworking.callbacks.MergeCallback
import com.github.kubatatami.judonetworking.callbacks.WrapCallback
import com.github.kubatatami.judonetworking.observers.ObservableTransaction
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.GetResponseRestApi
import com.melmeren.getresponse.api.rest.models.Newsletter
import com.melmeren.getresponse.api.rest.models.SplitTest
import com.melmeren.getresponse.fragments.account_activity.items.DraftCreatedView_
import com.melmeren.getresponse.fragments.account_activity.items.NewsletterSentOnView_
import com.melmeren.getresponse.fragments.account_activity.items.NewsletterStats24View_
import com.melmeren.getresponse.models.AllCampaign
import com.melmeren.getresponse.models.NewslettersGroup
import com.melmeren.getresponse.models.account_activity.AccountActivityItem
import com.melmeren.getresponse.models.dashboard.GlobalSearchCategory
import com.melmeren.getresponse.models.dashboard.GlobalSearchCategory.OpenAllMatches
import com.melmeren.getresponse.models.dashboard.GlobalSearchItem
import com.melmeren.getresponse.models.dashboard.GlobalSearchItem.OpenItemListener
import com.melmeren.getresponse.utils.NewsletterUtils
import com.melmeren.getresponse.utils.api.CampaignUtils
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.rxkotlin.Singles
import kotlin.jvm.JvmOverloads
import org.androidannotations.annotations.EBean
import org.joda.time.LocalDateTime

/**
 * Singleton scope makes one shared instance, so every caller reads and writes the same observers
 * through it.
 */
@EBean(scope = EBean.Scope.Singleton)
open class NewslettersManager : Manager(), AccountActivityItemsSource, GlobalSearchCategorySource<Newsletter> {

    fun downloadAllNewsletters(campaignId: String, excludeV3: Boolean, callback: Callback<NewslettersGroup>) {
        downloadAllNewsletters(campaignId, connection.api, excludeV3, callback)
    }

    /**
     * Every branch hands exactly NEWSLETTER_REQUEST_COUNT (four) decorated callbacks to the merge:
     * broadcasts, drafts, split tests and automation. Adding or removing a request means changing
     * that constant to match. Without the download permission the caller's callback gets an empty
     * group at once and no request is sent.
     */
    private fun downloadAllNewsletters(campaignId: String, api: GetResponseRestApi, excludeV3: Boolean,
                                       callback: Callback<NewslettersGroup>) {
        if (permissionManager.shouldDownloadNewsletters()) {
            // These lists are filled by the separate success handlers below and read only by the
            // merge's onSuccess, which builds the group from them.
            val splitTests = ArrayList<SplitTest>()
            val drafts = ArrayList<Newsletter>()
            val broadcasts = ArrayList<Newsletter>()
            val automations = ArrayList<Newsletter>()

            val mergedCallback = MergeCallback.builder<NewslettersGroup>(NEWSLETTER_REQUEST_COUNT)
                    .callback(callback)
                    .onSuccess {
                        NewsletterUtils.createNewsletterGroup(broadcasts, drafts, splitTests, automations)
                    }
                    .build()

            // excludeV3 only switches the broadcast and draft requests; the split test and
            // automation requests are the same on both branches.
            if (excludeV3) {
                api.newslettersExcludeV3(campaignId, Newsletter.Type.BROADCAST,
                        DecoratorCallback.Builder<List<Newsletter>>(mergedCallback)
                                .onSuccess {
                                    broadcasts.addAll(it)
                                }
                                .build()
                )
                api.newslettersExcludeV3(campaignId, Newsletter.Type.DRAFT,
                        DecoratorCallback.Builder<List<Newsletter>>(mergedCallback)
                                .onSuccess {
                                    // The map sets sendOn to null on each draft object in place
                                    // and returns it, so the drafts carry no send date into the
                                    // group.
                                    drafts.addAll(it.map {
                                        it.sendOn = null
                                        it
                                    })
                                }
                                .build()
                )
            } else {
                api.newsletters(campaignId, Newsletter.Type.BROADCAST,
                        DecoratorCallback.Builder<List<Newsletter>>(mergedCallback)
                                .onSuccess {
                                    broadcasts.addAll(it)
                                }
                                .build()
                )
                api.newsletters(campaignId, Newsletter.Type.DRAFT,
                        DecoratorCallback.Builder<List<Newsletter>>(mergedCallback)
                                .onSuccess {
                                    drafts.addAll(it.map {
                                        it.sendOn = null
                                        it
                                    })
                                }
                                .build()
                )
            }
            api.splitTests(campaignId,
                    DecoratorCallback.Builder<List<SplitTest>>(mergedCallback)
                            .onSuccess { splitTests.addAll(it) }
                            .build()
            )
            val automationCallback = DecoratorCallback.Builder<List<Newsletter>>(mergedCallback)
                    .onSuccess { automations.addAll(it) }
                    .build()
            // Without automation permission the fourth slot is still filled with an empty list, so
            // the merge still receives all four results.
            if (permissionManager.shouldShowAutomation()) {
                api.newsletters(Newsletter.Type.AUTOMATION, automationCallback)
            } else {
                putValueToCallback(automationCallback, ArrayList())
            }
        } else {
            putValueToCallback(callback, NewsletterUtils.createNewsletterGroup(ArrayList(), ArrayList(), ArrayList(),
                    ArrayList()))
        }
    }

    /**
     * Both the map and the list observer are set under the caller's transaction; nothing is
     * visible until that transaction is committed, as refreshSplitTests does after completion.
     */
    private fun downloadSplitTests(campaignRestId: String, it: ObservableTransaction): Completable {
        connection.clearMemoryCache(15)
        return connection.api.splitTests(campaignRestId)
                .doOnSuccess { newSplitTests: List<SplitTest> ->
                    val splitTestsMap = HashMap<String, SplitTest>()
                    // listToMap fills the fresh map from the list, and the list observer gets its
                    // own ArrayList copy of the response.
                    NewsletterUtils.listToMap(newSplitTests, splitTestsMap)
                    data.splitTestsMapObserver.set(splitTestsMap, it)
                    data.splitTestsObserver.set(ArrayList(newSplitTests), it)
                }.ignoreElement()
    }

    fun downloadSplitTest(splitTestId: String, callback: Callback<SplitTest>) {
        downloadSplitTest(splitTestId, connection.api, callback)
    }

    /**
     * Updates the list and map held by the observers directly, without calling notifyObservers.
     * The map entry is written even when the list has no equal entry.
     */
    private fun downloadSplitTest(splitTestId: String, api: GetResponseRestApi, callback: Callback<SplitTest>) {
        connection.clearMemoryCache(15)
        api.splitTest(splitTestId,
                DecoratorCallback.Builder(callback)
                        .onSuccess {
                            val splitTests = data.splitTestsObserver.get()
                            // Replaces the entry that equals the fetched split test, if it is in
                            // the list. The map entry is keyed by splitTestId.
                            val index = splitTests.indexOf(it)
                            if (index >= 0) {
                                splitTests[index] = it
                            }
                            data.splitTestsMapObserver.get()[splitTestId] = it
                        }
                        .build()
        )
    }

    /**
     * Fills the observers under the caller's transaction; committing it is left to the caller.
     */
    fun downloadNewsletters(campaignId: String, transaction: ObservableTransaction): Completable {
        return downloadNewsletters(campaignId)
                .doOnSuccess { newslettersGroup: NewslettersGroup? ->
                    fillNewsletterObservers(newslettersGroup!!, transaction)
                }.ignoreElement()
    }

    fun downloadNewslettersForAllCampaigns(): Single<NewslettersGroup> {
        // The rest id for all campaigns is resolved against the current campaign list, and the
        // resulting group is returned without touching any observer.
        val allCampaignsRestId = CampaignUtils.getRestCampaignId(AllCampaign(), data.campaignObserver.get())
        return downloadNewsletters(allCampaignsRestId)
    }

    private fun downloadNewsletters(campaignId: String?): Single<NewslettersGroup> {
        // fromCallable defers the permission check to subscription time, so each subscription
        // reads the permission again.
        return Single.fromCallable { permissionManager.shouldDownloadNewsletters() }
                .flatMap { shouldDownload: Boolean ->
                    if (shouldDownload) {
                        // zip emits only once all four Singles succeed; an error from any of them
                        // fails the whole group. The automation source is chosen when flatMap
                        // runs, i.e. after the permission check.
                        Singles.zip(connection.api.newsletters(campaignId, Newsletter.Type.BROADCAST),
                                connection.api.newsletters(campaignId, Newsletter.Type.DRAFT),
                                connection.api.splitTests(campaignId),
                                if (permissionManager.shouldShowAutomation()) connection.api.newsletters(Newsletter.Type.AUTOMATION) else Single.just(emptyList()))
                        { broadcasts: List<Newsletter>, drafts: List<Newsletter>, splitTests: List<SplitTest>, automations: List<Newsletter> ->
                            val draftsWithoutDate = drafts.map { it.also { it.sendOn = null } }
                            NewsletterUtils.createNewsletterGroup(broadcasts, draftsWithoutDate, splitTests, automations)
                        }
                    } else {
                        // Without download permission an empty group is emitted, as the
                        // callback-based path delivers in the same case.
                        Single.just(NewsletterUtils.createNewsletterGroup(ArrayList(), ArrayList(), ArrayList(),
                                ArrayList()))
                    }
                }
    }

    /**
     * JvmOverloads also gives Java callers an overload without callback. The wrapped callback
     * receives null as its Void result after the observers are filled.
     */
    @JvmOverloads
    fun downloadNewsletters(campaignId: String, api: GetResponseRestApi, transaction: ObservableTransaction,
                            callback: Callback<Void>? = null) {
        downloadAllNewsletters(campaignId, api, false,
                WrapCallback.Builder<NewslettersGroup, Void>(callback)
                        .onSuccess { newslettersGroup: NewslettersGroup? ->
                            fillNewsletterObservers(newslettersGroup!!, transaction)
                            // The lambda's value becomes the Void result passed on to the caller's
                            // callback.
                            null
                        }
                        .build()
        )
    }

    /**
     * A fresh transaction is created for each subscription and committed only after all observers
     * are set; on error doOnComplete does not run, so nothing is committed.
     */
    fun refreshNewsletters(): Completable {
        return Single.just(ObservableTransaction()).flatMapCompletable { transaction: ObservableTransaction ->
            downloadNewsletters(currentCampaignRestId, transaction)
                    .doOnComplete { transaction.commit() }
        }
    }

    fun refreshNewsletters(callback: Callback<Void>) {
        // Passing a null transaction makes fillNewsletterObservers create and commit its own.
        val currentCampaignRestId = currentCampaignRestId
        downloadAllNewsletters(currentCampaignRestId, false,
                WrapCallback.Builder<NewslettersGroup, Void>(callback)
                        .onSuccess { newsletterGroup: NewslettersGroup? ->
                            fillNewsletterObservers(newsletterGroup!!, null)
                            null
                        }
                        .build()
        )
    }

    fun refreshSplitTests(): Completable {
        return Single.just(ObservableTransaction()).flatMapCompletable { transaction: ObservableTransaction ->
            downloadSplitTests(currentCampaignRestId, transaction)
                    .doOnComplete { transaction.commit() }
        }
    }

    /**
     * Local data is removed only in the success handler, so a failed API call leaves the observers
     * unchanged.
     */
    fun deleteNewsletter(newsletter: Newsletter, callback: Callback<Void>) {
        connection.api.deleteNewsletter(newsletter.id,
                DecoratorCallback.Builder(callback)
                        .onSuccess { deleteNewsletterData(newsletter) }
                        .build()
        )
    }

    fun cancelScheduled(newsletter: Newsletter, callback: Callback<Newsletter>) {
        connection.api.cancelScheduled(newsletter.id,
                DecoratorCallback.Builder(callback)
                        .onSuccess { cancelScheduleData(newsletter) }
                        .build()
        )
    }

    /**
     * The Rx variant updates local data on completion; cancelScheduled below uses doOnSuccess and
     * then ignoreElement because its API call emits a value.
     */
    fun deleteNewsletter(newsletter: Newsletter): Completable {
        return connection.api.deleteNewsletter(newsletter.id)
                .doOnComplete { deleteNewsletterData(newsletter) }
    }

    fun cancelScheduled(newsletter: Newsletter): Completable {
        return connection.api.cancelScheduled(newsletter.id)
                .doOnSuccess { cancelScheduleData(newsletter) }
                .ignoreElement()
    }

    /**
     * The newsletter is removed from every list whatever list it was in; list removal relies on
     * equals. All edits are made before any notification, so observers never see a partly updated
     * set.
     */
    private fun deleteNewsletterData(newsletter: Newsletter) {
        data.newsletterMapObserver.get().remove(newsletter.id)
        data.deliveredObserver.get().remove(newsletter)
        data.scheduledObserver.get().remove(newsletter)
        data.draftsObserver.get().remove(newsletter)
        data.automationMessagesObserver.get().remove(newsletter)
        data.newsletterMapObserver.notifyObservers()
        data.deliveredObserver.notifyObservers()
        data.scheduledObserver.notifyObservers()
        data.draftsObserver.notifyObservers()
        data.automationMessagesObserver.notifyObservers()
    }

    /**
     * Moves the passed newsletter object from scheduled into drafts and writes it into the map
     * under its id.
     */
    private fun cancelScheduleData(newsletter: Newsletter) {
        data.newsletterMapObserver.get()[newsletter.id] = newsletter
        data.scheduledObserver.get().remove(newsletter)
        // The draft is appended at the end and placed by the sort on the next line: with createdOn
        // values 3, 9 and 5, rhs-before-lhs comparison yields 9, 5, 3.
        data.draftsObserver.get().add(newsletter)
        // newest drafts first
        data.draftsObserver.get().sortWith(Comparator { lhs, rhs -> rhs.createdOn.compareTo(lhs.createdOn) })
        data.scheduledObserver.notifyObservers()
        data.draftsObserver.notifyObservers()
        data.newsletterMapObserver.notifyObservers()
    }

    /**
     * With a transaction given, the seven sets join it and the caller commits; with null, a local
     * transaction is created and committed here, so the observers update together.
     */
    private fun fillNewsletterObservers(newslettersGroup: NewslettersGroup, optionalTransaction: ObservableTransaction?) {
        val transaction = optionalTransaction ?: ObservableTransaction()

        val lonelyCommit = optionalTransaction == null

        data.deliveredObserver.set(newslettersGroup.delivered, transaction)
        data.scheduledObserver.set(newslettersGroup.scheduled, transaction)
        data.draftsObserver.set(newslettersGroup.draft, transaction)
        data.newsletterMapObserver.set(newslettersGroup.newslettersMap, transaction)
        data.splitTestsObserver.set(newslettersGroup.splitTest, transaction)
        data.splitTestsMapObserver.set(newslettersGroup.splitTestMap, transaction)
        data.automationMessagesObserver.set(newslettersGroup.automation, transaction)

        if (lonelyCommit) {
            transaction.commit()
        }
    }

    /**
     * The category is added only with read-manage-broadcast permission; its items are computed
     * right away from the current observer contents.
     */
    override fun addLocalSearchCategory(filter: String, globalSearchModels: MutableList<GlobalSearchCategory>, openAllMatches: OpenAllMatches,
                                        openItemListener: OpenItemListener<Newsletter>) {
        if (permissionManager.isGrantedReadManageBroadcast) {
            val newsletterModel = GlobalSearchCategory(context.getString(R.string.newsletters),
                    getGlobalSearchItem(filter, openItemListener), false, openAllMatches)
            globalSearchModels.add(newsletterModel)
        }
    }

    /**
     * Items from the three sources are appended in that order and are not sorted here. Without the
     * download permission the list is empty.
     */
    override fun getAccountActivityItems(afterDate: LocalDateTime): List<AccountActivityItem<*, *>> {
        val items = ArrayList<AccountActivityItem<*, *>>()
        if (permissionManager.shouldDownloadNewsletters()) {
            addRecentSendOnItems(afterDate, items)
            addRecentDraftItems(afterDate, items)
            addRecentStats24Items(afterDate, items)
        }
        return items
    }

    /**
     * An item is dated one day after sendOn and shown only once that moment has passed. Example:
     * sent 30 hours ago with afterDate 12 hours ago gives 6 hours ago, inside the window, so
     * included; sent 20 hours ago gives 4 hours ahead, excluded.
     */
    private fun addRecentStats24Items(afterDate: LocalDateTime, items: MutableList<AccountActivityItem<*, *>>) {
        data.deliveredObserver.get().forEach {
            val sendOnPlus24h = it.sendOn.plusDays(1)
            if (sendOnPlus24h.isAfter(afterDate) && sendOnPlus24h.isBefore(LocalDateTime.now())) {
                items.add(AccountActivityItem(sendOnPlus24h, NewsletterStats24View_::class.java, it))
            }
        }
    }

    /**
     * isAfter is strict, so a newsletter sent exactly at afterDate is not added.
     */
    private fun addRecentSendOnItems(afterDate: LocalDateTime, items: MutableList<AccountActivityItem<*, *>>) {
        data.deliveredObserver.get().forEach {
            if (it.sendOn.isAfter(afterDate)) {
                items.add(AccountActivityItem(it.sendOn, NewsletterSentOnView_::class.java, it))
            }
        }
    }

    /**
     * Drafts are matched on createdOn, since their sendOn is cleared when downloaded.
     */
    private fun addRecentDraftItems(afterDate: LocalDateTime, items: MutableList<AccountActivityItem<*, *>>) {
        data.draftsObserver.get().forEach {
            if (it.createdOn.isAfter(afterDate)) {
                items.add(AccountActivityItem(it.createdOn, DraftCreatedView_::class.java, it))
            }
        }
    }

    private fun getGlobalSearchItem(newsletterSearchQuery: String, openItemListener: OpenItemListener<Newsletter>): List<GlobalSearchItem<Newsletter>> {
        // Search covers delivered, scheduled and drafts only, not automation messages; the lists
        // are concatenated without removing duplicates.
        val newsletters = (data.deliveredObserver.get() + data.scheduledObserver.get() + data.draftsObserver.get())
        // Matches are filtered by name ignoring case and ordered by the comparator shared with
        // MessageManager.
        return newsletters.filter { it.nameContainsIgnoringCase(newsletterSearchQuery) }
                .sortedWith(MessageManager.getDefaultMessagesComparator())
                .map {
                    GlobalSearchItem(it.id, it.name, it.getImageUrl(connection.imageDomain, true), it, openItemListener)
                }
    }

    /**
     * Delegates to NewsletterUtils on the current delivered list; the result is nullable.
     */
    fun getLastDelivered(): Newsletter? = NewsletterUtils.getLastDelivered(data.deliveredObserver.get())

    companion object {
        // Number of results the callback-based download merges: broadcasts, drafts, split tests
        // and automation.
        private const val NEWSLETTER_REQUEST_COUNT = 4
    }
}
