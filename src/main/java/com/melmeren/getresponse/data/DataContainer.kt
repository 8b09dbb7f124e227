/*
 * App-wide singleton that holds one observable wrapper for each kind of downloaded data:
 * campaigns, newsletters, autoresponders, pages, forms, webinars, autofunnels and account details.
 * Other code writes to these public wrappers and observes them, so screens share one copy of the
 * state. The container itself only reports whether campaign data is present and resets every
 * wrapper. clearAllObservers names each of the 33 wrappers explicitly. A wrapper added without a
 * line there would keep its value across a reset.
 */
package com.melmeren.getresponse.data

import android.content.Context
import com.github.kubatatami.judonetworking.observers.ObservableCollectionWrapper
import com.github.kubatatami.judonetworking.observers.ObservableWrapper
import com.melmeren.getresponse.api.rest.models.Autoresponder
import com.melmeren.getresponse.api.rest.models.Campaign
import com.melmeren.getresponse.api.rest.models.Form
import com.melmeren.getresponse.api.rest.models.FromField
import com.melmeren.getresponse.api.rest.models.LandingPage
import com.melmeren.getresponse.api.rest.models.Newsletter
import com.melmeren.getresponse.api.rest.models.SplitTest
import com.melmeren.getresponse.api.rest.models.Tag
import com.melmeren.getresponse.api.rest.models.Webinar
import com.melmeren.getresponse.api.rest.models.Workflow
import com.melmeren.getresponse.api.rest.models.account.Account
import com.melmeren.getresponse.api.rest.models.account.AccountLimits
import com.melmeren.getresponse.api.rest.models.account.AccountPackage
import com.melmeren.getresponse.api.rest.models.account.Billing
import com.melmeren.getresponse.api.rest.models.account.Permissions
import com.melmeren.getresponse.api.rest.models.autofunnel.Autofunnel
import com.melmeren.getresponse.api.rest.models.custom_fields.AccountCustomField
import com.melmeren.getresponse.api.rest.models.statistics.StatisticsSummary
import com.melmeren.getresponse.blog.models.BlogPost
import org.androidannotations.annotations.EBean
import org.androidannotations.annotations.RootContext

@EBean(scope = EBean.Scope.Singleton)
open class DataContainer {

    /**
     * Injected by AndroidAnnotations; reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @RootContext
    protected lateinit var context: Context

    // Campaigns
    val campaignObserver = ObservableWrapper<MutableList<Campaign>>()
    /**
     * Holds one Campaign, separate from the list in campaignObserver.
     */
    val currentCampaign = ObservableWrapper<Campaign>()
    val accountLimits = ObservableWrapper<AccountLimits>()
    val accountPackage = ObservableWrapper<AccountPackage>()

    val summaryStatisticsObserver = ObservableWrapper<Map<String, StatisticsSummary>>()
    /**
     * A String-keyed map of campaigns, set independently of the campaign list.
     */
    val campaignMapObserver = ObservableWrapper<MutableMap<String, Campaign>>()

    // Newsletters
    val deliveredObserver = ObservableWrapper<MutableList<Newsletter>>()
    /**
     * The newsletters are split across three wrappers, one per list shown here, each set on its
     * own.
     */
    val scheduledObserver = ObservableWrapper<MutableList<Newsletter>>()
    val draftsObserver = ObservableWrapper<MutableList<Newsletter>>()

    // Autoresponders
    val timeObserver = ObservableWrapper<MutableList<Autoresponder>>()

    val activeAutorespondersObserver = ObservableWrapper<List<Autoresponder>>()

    // Landing pages
    val activeLandingPagesObserver = ObservableWrapper<List<LandingPage>>()
    val disabledLandingPagesObserver = ObservableWrapper<List<LandingPage>>()

    // Forms
    val activeFormsObserver = ObservableWrapper<List<Form>>()
    val disabledFormsObserver = ObservableWrapper<List<Form>>()
    /**
     * This map and newsletterMapObserver hold keyed views alongside the list wrappers, and writers
     * update them separately.
     */
    val autorespondersObserver = ObservableWrapper<MutableMap<String, Autoresponder>>()
    val newsletterMapObserver = ObservableWrapper<MutableMap<String, Newsletter>>()
    val fromFieldsObserver = ObservableWrapper<List<FromField>>()

    //myaccounts models
    val customFieldsObserver = ObservableWrapper<List<AccountCustomField>>()
    /**
     * A keyed map beside customFieldsObserver; the two are set independently.
     */
    val customFieldsMapObserver = ObservableWrapper<Map<String, AccountCustomField>>()
    val blogObserver = ObservableWrapper<List<BlogPost>>()

    val tagsObserver = ObservableWrapper<List<Tag>>()
    val permissionsObserver = ObservableWrapper<Permissions>()

    val splitTestsObserver = ObservableWrapper<MutableList<SplitTest>>()
    /**
     * A keyed map beside splitTestsObserver, set independently.
     */
    val splitTestsMapObserver = ObservableWrapper<MutableMap<String, SplitTest>>()

    val parentsObserver = ObservableWrapper<List<String>>()


    // Webinars
    val finishedWebinarsObserver = ObservableCollectionWrapper<List<Webinar>>()
    val upcomingWebinarsObserver = ObservableCollectionWrapper<List<Webinar>>()

    // Autofunnel models
    val automationMessagesObserver: ObservableWrapper<MutableList<Newsletter>> = ObservableCollectionWrapper<MutableList<Newsletter>>()
    val workflowsObserver = ObservableCollectionWrapper<List<Workflow>>()
    val autofunnelsObserver = ObservableCollectionWrapper<List<Autofunnel>>()

    // Account
    val accountObserver = ObservableWrapper<Account>()
    val billingObserver = ObservableWrapper<Billing>()

    /**
     * Only campaignObserver is checked; the other wrappers may still be unset while this returns
     * true.
     */
    val isDataDownloaded: Boolean
        get() = campaignObserver.isSet

    /**
     * Kotlin rewrites each `w[null] = false` as w.set(null, false), so every wrapper receives a
     * null value and a false flag. All 33 wrappers declared above are covered.
     */
    fun clearAllObservers() {
        // Resetting this wrapper is what isDataDownloaded depends on.
        campaignObserver[null] = false
        accountObserver[null] = false
        accountLimits[null] = false
        accountPackage[null] = false
        billingObserver[null] = false
        currentCampaign[null] = false
        summaryStatisticsObserver[null] = false
        campaignMapObserver[null] = false
        deliveredObserver[null] = false
        scheduledObserver[null] = false
        draftsObserver[null] = false
        timeObserver[null] = false
        activeAutorespondersObserver[null] = false
        activeLandingPagesObserver[null] = false
        disabledLandingPagesObserver[null] = false
        activeFormsObserver[null] = false
        disabledFormsObserver[null] = false
        autorespondersObserver[null] = false
        newsletterMapObserver[null] = false
        fromFieldsObserver[null] = false
        customFieldsObserver[null] = false
        customFieldsMapObserver[null] = false
        blogObserver[null] = false
        permissionsObserver[null] = false
        splitTestsObserver[null] = false
        splitTestsMapObserver[null] = false
        parentsObserver[null] = false
        tagsObserver[null] = false
        upcomingWebinarsObserver[null] = false
        finishedWebinarsObserver[null] = false

        // autofunnel vars
        workflowsObserver[null] = false
        automationMessagesObserver[null] = false
        autofunnelsObserver[null] = false


    }
}
