/*
 * Collects recent account activity from the feature managers over a rolling seven-day window. The
 * synchronous path needs downloaded data and adds items from each source whose settings toggle is
 * on. The asynchronous path adds a contact-statistics request to a network batch and returns the
 * list that request fills. Both paths use the same cutoff property and settings object. The class
 * is a singleton bean, so all callers share one instance.
 */
package com.melmeren.getresponse.managers

import com.github.kubatatami.judonetworking.batches.WrapBatch
import com.github.kubatatami.judonetworking.callbacks.Callback
import com.melmeren.getresponse.api.rest.GetResponseRestApi
import com.melmeren.getresponse.data.settings.AccountActivitySettings_
import com.melmeren.getresponse.models.account_activity.AccountActivityItem

import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EBean
import org.joda.time.LocalDateTime

@EBean(scope = EBean.Scope.Singleton)
open class AccountActivityManager : Manager() {

    companion object {
        private const val RECENT_ACTIVITY_DAYS = 7
    }

    @Bean protected lateinit var newslettersManager: NewslettersManager
    @Bean protected lateinit var formsManager: FormsManager
    @Bean protected lateinit var landingPagesManager: LandingPagesManager
    @Bean protected lateinit var webinarsManager: WebinarsManager
    @Bean protected lateinit var autorespondersManager: AutorespondersManager
    @Bean protected lateinit var subscriptionStatsManager: SubscriptionStatsManager
    @Bean protected lateinit var automationManager: AutomationManager

    /**
     * Built on first use, because it needs the context.
     */
    private val accountActivitySettings by lazy { AccountActivitySettings_(context) }

    /**
     * Recomputed on every read as now minus seven days, so a read at noon gives noon seven days
     * earlier. Each source below reads it again, so their cutoffs can differ by a few instants.
     */
    private val afterDateTime: LocalDateTime
        get() = LocalDateTime.now().minusDays(RECENT_ACTIVITY_DAYS)

    fun getAllAccountActivityItems(): List<AccountActivityItem<*, *>> {
        // Returns an empty list until the data has been downloaded, so no manager is queried
        // before then.
        if (!data.isDataDownloaded) {
            return emptyList()
        } else {
            val list = mutableListOf<AccountActivityItem<*, *>>()

            // A source adds items only when its toggle is on. The result keeps the order of these
            // blocks and is not sorted or de-duplicated. Subscription stats are not part of this
            // path.
            if (accountActivitySettings.newslettersEnabled().get()) {
                list += newslettersManager.getAccountActivityItems(afterDateTime)
            }

            if (accountActivitySettings.landingPagesEnabled().get()) {
                list += landingPagesManager.getAccountActivityItems(afterDateTime)
            }

            if (accountActivitySettings.formsEnabled().get()) {
                list += formsManager.getAccountActivityItems(afterDateTime)
            }

            if (accountActivitySettings.autorespondersEnabled().get()) {
                list += autorespondersManager.getAccountActivityItems(afterDateTime)
            }

            if (accountActivitySettings.webinarsEnabled().get()) {
                list += webinarsManager.getAccountActivityItems(afterDateTime)
            }

            if (accountActivitySettings.automationEnabled().get()) {
                list += automationManager.getAccountActivityItems(afterDateTime)
            }
            return list
        }
    }

    /**
     * The items list is local to each call. The batch's success handler returns this list, so the
     * callback receives whatever the stats request added to it.
     */
    fun getAllAsyncAccountActivityItems(callback: Callback<List<AccountActivityItem<*, *>>>) {
        val items = mutableListOf<AccountActivityItem<*, *>>()
        connection.callInBatch(WrapBatch.builder(callback).run<GetResponseRestApi> {
            // Both the contacts toggle and either read or write email-analytics permission are
            // needed. Otherwise no request joins the batch.
            if (accountActivitySettings.contactsEnabled().get()
                    && permissionManager.isGrantedAnyOf("read/statistics_email_analytics", "write/statistics_email_analytics")) {
                // Passes the date part of the cutoff and the shared list for the manager to fill.
                subscriptionStatsManager.getAsyncRecentItems(it, afterDateTime.toLocalDate(), items)
            }
        }.onSuccess {
            items
        })
    }

}
