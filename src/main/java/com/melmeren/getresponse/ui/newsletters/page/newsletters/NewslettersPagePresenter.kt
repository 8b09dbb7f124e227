/*
 * Shows one page of newsletters of a given type, filtered by a shared text filter. bind reads the
 * page's type and options from the extras, then picks a source: the list passed in, or the shared
 * data observer for that type. It combines that source with the filter stream and pushes the
 * filtered rows to the view. Clicks are routed through navigation according to the
 * autoresponder-creator and contact-selection options, and menu actions call the managers with
 * progress shown around them. bind must run before the other methods, since type and all view
 * subscriptions are set up there.
 */
package com.melmeren.getresponse.ui.newsletters.page.newsletters

import android.os.Bundle
import android.view.View

import com.melmeren.getresponse.api.rest.models.Newsletter
import com.melmeren.getresponse.connection.Connection
import com.melmeren.getresponse.data.DataContainer
import com.melmeren.getresponse.extensions.createStatsMessage
import com.melmeren.getresponse.extensions.observe
import com.melmeren.getresponse.extensions.register
import com.melmeren.getresponse.managers.CampaignsManager
import com.melmeren.getresponse.managers.NewslettersManager
import com.melmeren.getresponse.managers.PermissionManager
import com.melmeren.getresponse.models.NewsletterType
import com.melmeren.getresponse.ui.base.BasePresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.utils.ga.AnalyticsUtils

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables

import java.util.concurrent.TimeUnit

class NewslettersPagePresenter(
    private val navigation: GrNavigation,
    private val filterObservable: Observable<String>,
    private val data: DataContainer,
    private val connection: Connection,
    private val newsletterManager: NewslettersManager,
    private val permissionManager: PermissionManager,
    private val campaignsManager: CampaignsManager,
    private val analyticsUtils: AnalyticsUtils
) : BasePresenter<NewslettersPageContract.View>(), NewslettersPageContract.Presenter {
    companion object {
        const val KEY_TYPE = "type"
        const val KEY_MESSAGES = "messages"
        const val KEY_IS_AUTORESPONDER_CREATOR = "isAutoreponder"
        const val KEY_CONTACTS_IDS = "contactsIds"
        private const val DELAY_MS = 100L
    }

    override lateinit var type: NewsletterType
    private var messages: List<Newsletter>? = null
    private var isAutoresponderCreator: Boolean = false
    private var contactsIds: HashSet<String>? = null
    /**
     * Emits only when the filter switches between empty and non-empty, so typing "a" then "ab"
     * gives one true, not two.
     */
    private val inFilterState: Observable<Boolean> = filterObservable
        .map { it.isNotEmpty() }
        .distinctUntilChanged()

    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        // The cast is not nullable, so a missing or wrong KEY_TYPE throws here; callers must
        // always supply it.
        type = extras.getSerializable(KEY_TYPE) as NewsletterType
        contactsIds = extras.getSerializable(KEY_CONTACTS_IDS) as? HashSet<String>
        messages = extras.getSerializable(KEY_MESSAGES) as? List<Newsletter>
        isAutoresponderCreator = extras.getBoolean(KEY_IS_AUTORESPONDER_CREATOR)
        // V3 editor messages are dropped only from a list passed in the extras; lists coming from
        // the data observers are not filtered here.
        messages = messages?.filterNot { it.editorEngine == Newsletter.EDITOR_ENGINE_V3 }
        observeNewsletters()

        // Passes true to setEmptyText while a filter is typed and false once it is cleared.
        inFilterState.subscribe { view.setEmptyText(it) }.register(this)
    }

    private fun observeNewsletters() {
        // combineLatest emits only after both streams have emitted, then again on every change to
        // either. The match is a case-insensitive substring of the name, so an empty filter keeps
        // every row. The view gets the rows paired with the filter text.
        Observables.combineLatest(observeData(), filterObservable)
            .map { (data, filter) ->
                data.filter { it.name.contains(filter, true) }.map { newsletterData(it) } to filter
            }
            .subscribe(view::show).register(this)
    }

    /**
     * Campaign and permission values are read each time a row is built, so every new emission
     * rebuilds them.
     */
    private fun newsletterData(it: Newsletter) = NewslettersPageContract.NewsletterData(
        newsletter = it,
        isCurrentCampIsAllCamp = campaignsManager.isCurrentCampIsAllCamp(),
        shouldShowMore = shouldShowMoreButton(it),
        campaignName = campaignsManager.getCampaignName(it.campaignId),
        grantedReadEmailAnalytics = permissionManager.isGrantedReadEmailAnalytics(),
        contactAmountSingle = newsletterTotalStatistics(it)
    )

    private fun newsletterTotalStatistics(it: Newsletter): Single<Int> {
        // The request is made only when the row subscribes to the Single, and then 100 ms later.
        // An empty statistics list gives 0; otherwise the first entry's sent count is used.
        return Observable.timer(DELAY_MS, TimeUnit.MILLISECONDS)
            .ignoreElements()
            .andThen(connection.api.newsletterTotalStatistics(it.id))
            .map { if (it.isNotEmpty()) it[0].sent else 0 }
    }

    private fun shouldShowMoreButton(it: Newsletter): Boolean {
        // The More button is hidden in contact-selection and autoresponder-creator modes. A
        // delivered message needs any of three permissions, while any other message needs
        // manage_broadcast.
        return if (contactsIds != null || isAutoresponderCreator) false
        else if (it.isDelivered) permissionManager.isGrantedAnyOf(
            "write/manage_broadcast",
            "write/statistics_email_analytics",
            "write/message_send"
        )
        else permissionManager.isGranted("write/manage_broadcast")
    }

    private fun observeData(): Observable<out List<Newsletter>> {
        // A list from the extras wins and is emitted once; otherwise the page follows the live
        // observer for its type.
        return messages?.let { Observable.just(it) }
            ?: when (type) {
                NewsletterType.DELIVERED -> data.deliveredObserver.observe()
                NewsletterType.SCHEDULED -> data.scheduledObserver.observe()
                NewsletterType.DRAFT -> data.draftsObserver.observe()
                NewsletterType.AUTOMATION -> data.automationMessagesObserver.observe()
            }
    }
    override fun onItemClicked(newsletter: Newsletter) {
        // Autoresponder-creator mode comes first, then contact selection (with its ids), and only
        // then the plain details screen.
        if (isAutoresponderCreator) navigation.sendSelectedMessageToAutoresponderCreator(newsletter)
        else contactsIds?.let {
            navigation.openStep1Newsletter(newsletter, it)
        } ?: navigation.openNewsletterDetails(newsletter)
    }

    override fun onMoreClicked(newsletter: Newsletter, clickedView: View) {
        view.showMoreMenu(
            newsletter,
            NewslettersPageContract.PermissionInfo(
                canSend = permissionManager.isGrantedAnyOf(
                    "write/manage_broadcast",
                    "write/message_send"
                ),
                grantedWriteEmailAnalytics = permissionManager.isGranted("write/statistics_email_analytics"),
                canReuse = permissionManager.isGranted("write/message_send")
            ),
            clickedView,
            type == NewsletterType.AUTOMATION
        )
    }

    override fun onRefresh() {
        connection.clearMemoryCache(7, 6)
        // doFinally ends the refresh indicator on success and on error, and the empty error
        // handler swallows failures.
        newsletterManager.refreshNewsletters()
            .doFinally { view.refreshFinished() }
            .subscribe({}, {}).register(this)
    }

    override fun reportMessage(title: String, newsletter: Newsletter) {
        analyticsUtils.sendClickUi(view.screenName, "messageReport")
        // Statistics are fetched again here rather than reused from the row's Single. If the view
        // has no activity when the result arrives, the !! on activity throws.
        connection.api.newsletterTotalStatistics(newsletter.id)
            .doOnSubscribe { view.showProgress() }
            .doFinally { view.hideProgress() }
            .subscribe({ navigation.openEmailCreator(title, it.createStatsMessage(view.activity!!)) }, {})
            .register(this)
    }

    override fun onDeleteDraftClicked(newsletter: Newsletter) {
        analyticsUtils.sendClickUi(view.screenName, "messageDelete")
        // Progress is shown on subscribe and hidden on completion or error, and errors are
        // ignored.
        newsletterManager.deleteNewsletter(newsletter).doOnSubscribe { view.showProgress() }
            .doFinally { view.hideProgress() }
            .subscribe({}, {}).register(this)
    }

    override fun onCancelScheduleClicked(newsletter: Newsletter) {
        analyticsUtils.sendClickUi(view.screenName, "messageCancel")
        // Works the same way as delete, but calls cancelScheduled.
        newsletterManager.cancelScheduled(newsletter).doOnSubscribe { view.showProgress() }
            .doFinally { view.hideProgress() }
            .subscribe({}, {}).register(this)
    }

    override fun onReuseMessageClicked(newsletter: Newsletter) {
        analyticsUtils.sendClickUi(view.screenName, "messageReuse")
        // Unlike the item click in contact-selection mode, step 1 is opened here without contact
        // ids.
        navigation.openStep1Newsletter(newsletter)
    }
}
