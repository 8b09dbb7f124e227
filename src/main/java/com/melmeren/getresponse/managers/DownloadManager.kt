/*
 * Fetches account, statistics and campaign content by delegating to the feature managers, which
 * store results in shared `data` observers. Startup info is fetched as one merged Completable.
 * Campaign content is fetched either as a callback-based WrapBatch or as a merged Completable, and
 * both share one ObservableTransaction. `changeCampaign` uses the batch path and, only on success,
 * sets the current campaign, saves its id in settings and commits the transaction.
 */
package com.melmeren.getresponse.managers

import com.github.kubatatami.judonetworking.batches.WrapBatch
import com.github.kubatatami.judonetworking.callbacks.Callback
import com.github.kubatatami.judonetworking.callbacks.DecoratorCallback
import com.github.kubatatami.judonetworking.observers.ObservableTransaction
import com.melmeren.getresponse.api.rest.GetResponseRestApi
import com.melmeren.getresponse.api.rest.models.Campaign
import com.melmeren.getresponse.utils.api.CampaignUtils
import com.melmeren.getresponse.utils.ga.AnalyticsUtils
import io.reactivex.Completable
import io.reactivex.Single
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EBean

/**
 * Singleton scope means every injection point shares this one instance and its injected managers.
 */
@EBean(scope = EBean.Scope.Singleton)
open class DownloadManager : Manager() {

    @Bean
    protected lateinit var accountManager: AccountManager

    @Bean
    protected lateinit var analyticsUtils: AnalyticsUtils

    @Bean
    protected lateinit var autofunnelManager: AutofunnelManager

    @Bean
    protected lateinit var automationManager: AutomationManager

    @Bean
    protected lateinit var autorespondersManager: AutorespondersManager

    @Bean
    protected lateinit var customFieldsManager: CustomFieldsManager

    @Bean
    protected lateinit var formsManager: FormsManager

    @Bean
    protected lateinit var fromFieldManager: FromFieldManager

    @Bean
    protected lateinit var landingPagesManager: LandingPagesManager

    @Bean
    protected lateinit var newslettersManager: NewslettersManager

    @Bean
    protected lateinit var webinarsManager: WebinarsManager

    /**
     * `mergeArray` subscribes to all six sources at once and completes only after each has
     * completed; the first error ends the whole Completable.
     */
    internal fun downloadStartupInfo(): Completable {
        return Completable.mergeArray(
                accountManager.downloadAccount(),
                accountManager.downloadBilling(),
                accountManager.downloadPackage(),
                downloadSummary(),
                downloadTags(),
                customFieldsManager.downloadCustomFields()
        )
    }

    private fun downloadTags(): Completable {
        // The tag list is kept only through `tagsObserver`; `ignoreElement` drops the value so
        // callers see just completion or error.
        return connection.api.tags()
                .doOnSuccess { data.tagsObserver.set(it) }
                .ignoreElement()
    }

    // The summary is only fetched when the user may read email statistics.
    fun downloadSummary(clearCache: Boolean = false): Completable {
        // `fromCallable` defers the permission check to subscription time, so each subscription
        // checks it again.
        return Single.fromCallable { permissionManager.isGranted("read/statistics_email_analytics") }
                .doOnSubscribe { if (clearCache) connection.clearMemoryCache(2) }
                .flatMapCompletable {
                    // Without the permission, this completes with no request and leaves
                    // `summaryStatisticsObserver` unchanged.
                    if (it) {
                        connection.api.summary()
                                .doOnSuccess { summary -> data.summaryStatisticsObserver.set(summary) }
                                .ignoreElement()
                    } else Completable.complete()
                }
    }

    private fun downloadAll(campaign: Campaign, campaigns: List<Campaign>, transaction: ObservableTransaction, callback: Callback<Void>) {
        // The campaign is converted to the id form the REST calls expect, resolved against the
        // given campaign list.
        val campId = CampaignUtils.getRestCampaignId(campaign, campaigns)
        downloadAll(campId, transaction, callback)
    }

    fun downloadAll(campId: String, transaction: ObservableTransaction, callback: Callback<Void>) {
        // Each manager adds its request to the same batch `api`, and the batch reports to
        // `callback` rather than each call reporting alone.
        val wrapBatch = WrapBatch.Builder<GetResponseRestApi>(callback).run { api ->
            accountManager.downloadLimits(api, transaction)
            newslettersManager.downloadNewsletters(campId, api, transaction)
            landingPagesManager.downloadLandingPages(campId, api, transaction)
            formsManager.downloadForms(campId, api, transaction)
            autorespondersManager.downloadAutoresponders(campId, api, transaction)
            webinarsManager.downloadWebinars(campId, api, transaction)
            // Limits, automations and autofunnel are not scoped to `campId`; only the middle five
            // calls take it.
            automationManager.downloadAutomations(api, transaction, null)
            autofunnelManager.downloadAutofunnel(api, transaction)
        }

        // Nothing is sent until the batch is handed to the connection here.
        connection.callInBatch(wrapBatch)
    }


    fun changeCampaign(campaign: Campaign, callback: Callback<Void>) {

        val transition = ObservableTransaction()
        // The campaign list is read once, at call time, and used to resolve the REST id.
        val campaigns = data.campaignObserver.get()


        // The current campaign and the saved last campaign change only on success; after a failed
        // download both keep their old values.
        val cb = DecoratorCallback.Builder<Void>(callback)
                .onSuccess {
                    data.currentCampaign.set(campaign, transition)
                    settings.lastCampaign().put(campaign.id)
                    // The commit comes after the current campaign is set, so that change is part
                    // of the same transaction as the downloads.
                    transition.commit()
                }.build()

        downloadAll(campaign, campaigns, transition, cb)


    }

    /**
     * Unlike `changeCampaign`, this never commits `transaction` or changes the current campaign;
     * the caller must do both after it completes.
     */
    fun downloadAll(campaign: Campaign, campaigns: List<Campaign>, transaction: ObservableTransaction): Completable {
        val campId = CampaignUtils.getRestCampaignId(campaign, campaigns)

        return Completable.mergeArray(
                accountManager.downloadLimits(transaction),
                newslettersManager.downloadNewsletters(campId, transaction),
                landingPagesManager.downloadLandingPages(campId, transaction),
                formsManager.downloadForms(campId, transaction),
                autorespondersManager.downloadAutoresponders(campId, transaction),
                webinarsManager.downloadWebinars(campId, transaction),
                automationManager.downloadAutomations(transaction),
                autofunnelManager.downloadAutofunnel(transaction)
        )
    }

}
