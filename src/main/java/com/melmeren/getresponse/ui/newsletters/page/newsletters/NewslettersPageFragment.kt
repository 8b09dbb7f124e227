/*
 * Shows a pull-to-refresh, date-sectioned list of newsletters and acts as the view for an injected
 * presenter. The presenter pushes rows, empty-state text, refresh and progress state, and overflow
 * menus into the fragment. Row taps, overflow taps, menu choices, confirmed dialogs and refresh
 * gestures go back to the presenter. Each row binds its name, status date, send-type badge,
 * campaign name, send progress and thumbnail. Contact-count subscriptions are tied to their row's
 * TextView and registered with the presenter, and the row count is published through
 * titleCountObservable.
 */
package com.melmeren.getresponse.ui.newsletters.page.newsletters

import android.graphics.Typeface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.melmeren.getresponse.Config
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.Newsletter
import com.melmeren.getresponse.extensions.bind
import com.melmeren.getresponse.extensions.prepareNewsletterMenu
import com.melmeren.getresponse.extensions.register
import com.melmeren.getresponse.extensions.showThumb
import com.melmeren.getresponse.fragments.dialogs.ProgressDialogFragment
import com.melmeren.getresponse.fragments.dialogs.ProgressDialogFragment_
import com.melmeren.getresponse.models.NewsletterType
import com.melmeren.getresponse.ui.base.BaseMvpFragment
import com.melmeren.getresponse.ui.base.HasFilter
import com.melmeren.getresponse.ui.base.HasItemCountObservable
import com.melmeren.getresponse.ui.base.SlimSectionedAdapter
import com.melmeren.getresponse.ui.newsletters.page.newsletters.NewslettersPageContract.NewsletterData
import com.melmeren.getresponse.utils.ui.DateUtils
import com.melmeren.getresponse.utils.ui.MaterialDialogUtils
import com.melmeren.getresponse.utils.ui.RecyclerViewUtils
import io.reactivex.disposables.Disposables
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.fragment_swiped_recyclerview_with_empty_view.*
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class NewslettersPageFragment : BaseMvpFragment<NewslettersPageContract.View, NewslettersPageContract.Presenter>(), NewslettersPageContract.View,
    HasItemCountObservable {

    /**
     * Koin's inject is lazy, so these parameters are read on first access of presenter. The parent
     * fragment must implement HasFilter, otherwise the cast throws.
     */
    override val presenter: NewslettersPageContract.Presenter by inject {
        parametersOf(activity, (parentFragment as HasFilter).filter)
    }

    override val layoutId = R.layout.fragment_swiped_recyclerview_with_empty_view
    /**
     * A PublishSubject replays nothing, so subscribers only receive counts emitted by show after
     * they subscribe.
     */
    override val titleCountObservable = PublishSubject.create<Int>()

    // Section header: send date, falling back to creation date
    private val adapter = SlimSectionedAdapter { slimAdapter, position ->
        val data = slimAdapter.getItem(position) as NewsletterData

        // When sendOn and createdOn are both null the header is an empty string rather than null.
        val headerTitle = data.newsletter.sendOn
            ?.let { Config.LONG_DATE_FORMAT.print(it) }
            ?: data.newsletter.createdOn?.let { Config.LONG_DATE_FORMAT.print(it) }
            ?: ""

        return@SlimSectionedAdapter headerTitle
    }

    companion object {

        /**
         * showProgress and hideProgress must use the same tag so that hideProgress finds the
         * dialog that showProgress added.
         */
        private const val LOADING_TAG = "loading"

        /**
         * Nothing reads the arguments here, so any reader must use these exact keys, including the
         * "isAutoreponder" spelling. A null contactsIds or messages is left out of the bundle
         * instead of being stored as null.
         */
        @JvmStatic
        fun create(
            type: NewsletterType,
            contactsIds: HashSet<String>? = null,
            messages: ArrayList<Newsletter>? = null,
            isAutoresponderCreator: Boolean = false
        ): NewslettersPageFragment {

            val fragment = NewslettersPageFragment()

            fragment.arguments = Bundle().apply {
                putSerializable("type", type)

                contactsIds?.let {
                    putSerializable("contactsIds", it)
                }

                messages?.let {
                    putSerializable("messages", it)
                }

                putBoolean("isAutoreponder", isAutoresponderCreator)
            }

            return fragment
        }
    }

    /**
     * Sets up the list, registers the row binder for NewsletterData on item_list_default and wires
     * the refresh gesture.
     */
    override fun onViewBound() {

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(RecyclerViewUtils.getStandardHorizontalDivider(context!!))

        adapter.register<NewsletterData>(R.layout.item_list_default) { data, injector ->

            val isInProgress = Newsletter.SendStatus.IN_PROGRESS == data.newsletter.sendMetrics.status
            // row4View is shown only when isCurrentCampIsAllCamp is true. The progress bar is
            // shown only while sendMetrics.status is IN_PROGRESS.
            injector
                .text(R.id.row1View, data.newsletter.name)
                .with<TextView>(R.id.row2View, { showContactAmount(data, it) })
                .with<TextView>(R.id.row3View, { initSendTypeText(data.newsletter.sendSettings, it) })
                .visibility(R.id.row4View, if (data.isCurrentCampIsAllCamp) View.VISIBLE else View.GONE)
                .text(R.id.row4View, data.campaignName)
                .visibility(R.id.progressView, if (isInProgress) View.VISIBLE else View.GONE)
                .with<ProgressBar>(R.id.progressView) { view ->
                    data.newsletter.sendMetrics.run {
                        // A null total or sent leaves the bar's previous value in place. With
                        // total 200 and sent 50 the bar is a quarter full.
                        total?.let { view.max = it }
                        sent?.let { view.progress = it }
                    }
                }

                .showThumb(R.id.imageView, data.newsletter)
                .visibility(R.id.overflowButton, if (data.shouldShowMore) View.VISIBLE else View.GONE)
                .clicked(R.id.overflowButton, View.OnClickListener { presenter.onMoreClicked(data.newsletter, it) })
                .clicked(R.id.itemView, View.OnClickListener { presenter.onItemClicked(data.newsletter) })

        }.attachTo(recyclerView)

        // The spinner keeps running until the presenter calls refreshFinished.
        pullDownRefreshView.setOnRefreshListener {
            presenter.onRefresh()
        }
    }

    /**
     * Perfect timing takes priority, so a newsletter with both flags set shows the perfect_timing
     * text and icon. If neither flag is set the row is hidden.
     */
    fun initSendTypeText(sendSettings: Newsletter.SendSettings, statusRow: TextView) {

        if (!sendSettings.isTimeTravel && !sendSettings.isPerfectTiming) {
            statusRow.visibility = View.GONE
            return
        }

        val isPerfectTiming = sendSettings.isPerfectTiming

        val text = if (isPerfectTiming) R.string.perfect_timing else R.string.time_travel
        val drawable = if (isPerfectTiming) R.drawable.perfect_timing else R.drawable.time_travel

        statusRow.setText(text)

        statusRow.context!!.let { context ->
            statusRow.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, drawable), null, null, null)
            // setCompoundDrawablePadding takes pixels, not dp.
            statusRow.compoundDrawablePadding = 10
            // The early return sets this row to GONE, so VISIBLE has to be restored when a
            // recycled view is bound to a newsletter that has a send type.
            statusRow.visibility = View.VISIBLE

            statusRow.setTextColor(ContextCompat.getColor(context, R.color.black))
            statusRow.setTypeface(null, Typeface.NORMAL)
        }

    }

    /**
     * For a draft this returns the created-on text. Otherwise it returns the send-date text, in
     * its "to N contacts" form only when contactAmount is given. isDraft is force-unwrapped, so a
     * null value throws.
     */
    private fun getStatus(message: Newsletter, contactAmount: Int? = null): String? {
        return if (message.isDraft!!) {
            DateUtils.getCreatedOnString(context, message.createdOn)
        } else {
            contactAmount?.let { DateUtils.getSendAtDateToContactsString(context, message.sendOn, it) }
                ?: DateUtils.getSendAtDateString(context, message.sendOn)
        }
    }

    /**
     * The plain status is shown at once. The count-based text replaces it only when read-email
     * analytics is granted and the newsletter is delivered. A failed count is only printed, so the
     * plain text stays.
     */
    fun showContactAmount(data: NewsletterData, textView: TextView) {

        textView.text = getStatus(data.newsletter)

        val disposable = if (data.grantedReadEmailAnalytics && data.newsletter.isDelivered)
            data.contactAmountSingle
                .subscribe(
                    { amount -> textView.text = getStatus(data.newsletter, amount) },
                    Throwable::printStackTrace
                )
        else Disposables.empty()

        // Disposables.empty() lets both branches take the same bind and register path.
        disposable.bind(textView).register(presenter)

    }

    /**
     * The pair holds the rows and a string. The count is emitted only when the string is
     * non-empty, otherwise -1. For example, three rows with "abc" emit 3, and three rows with ""
     * emit -1.
     */
    override fun show(data: Pair<List<NewsletterData>, String>) {
        adapter.updateData(data.first)
        emptyTextView.visibility = if (data.first.isEmpty()) View.VISIBLE else View.GONE
        titleCountObservable.onNext(if (data.second.isNotEmpty()) data.first.size else -1)
    }

    /**
     * The popup is anchored to the tapped overflow button. prepareNewsletterMenu decides which
     * items appear for this newsletter, permissions and forceDraft.
     */
    override fun showMoreMenu(newsletter: Newsletter, permissionInfo: NewslettersPageContract.PermissionInfo, clickedView: View, forceDraft: Boolean) {

        PopupMenu(clickedView.context, clickedView).apply {

            menuInflater.prepareNewsletterMenu(menu, newsletter, permissionInfo, forceDraft)

            setOnMenuItemClickListener { item ->
                onMenuClick(item, newsletter)
                // Every item is reported as consumed, including ids that onMenuClick does not
                // handle.
                return@setOnMenuItemClickListener true
            }

            show()
        }

    }

    /**
     * Ids that match no branch are ignored. Reuse is one action shared by the delivered and draft
     * menus.
     */
    private fun onMenuClick(item: MenuItem, newsletter: Newsletter) {

        when (item.itemId) {

            R.id.delivered_details_reuse, R.id.drafts_details_reuse -> {
                presenter.onReuseMessageClicked(newsletter)
            }

            R.id.drafts_details_delete -> showDeleteDialog(newsletter)

            R.id.scheduled_details_cancel -> showCancelDialog(newsletter)

            R.id.delivered_details_report -> {

                // The report title is built from report_for with the newsletter name filled in.
                presenter.reportMessage(
                    getString(R.string.report_for, newsletter.name),
                    newsletter
                )

            }
        }
    }

    /**
     * The presenter is called from the dialog's button callback, not at the moment the menu item
     * is picked.
     */
    private fun showDeleteDialog(newsletter: Newsletter) {
        MaterialDialogUtils.showYesNoDialog(context!!, R.string.this_message_will_be_deleted, MaterialDialog.SingleButtonCallback { _, _ ->
            presenter.onDeleteDraftClicked(newsletter)
        })
    }

    private fun showCancelDialog(newsletter: Newsletter) {
        MaterialDialogUtils.showYesNoDialog(context!!, R.string.this_message_will_be_canceled, MaterialDialog.SingleButtonCallback { _, _ ->
            presenter.onCancelScheduleClicked(newsletter)
        })
    }

    /**
     * inFilter picks the "can't find" wording for an empty filtered result over the "no messages"
     * wording.
     */
    override fun setEmptyText(inFilter: Boolean) {
        emptyTextView.text = getString(if (inFilter) R.string.we_cant_find_any_newsletters else R.string.you_currently_dont_have_any_messages)
    }

    override fun refreshFinished() {
        pullDownRefreshView.isRefreshing = false
    }

    override fun showProgress() {
        // showNow commits the transaction synchronously, so the tag can be found as soon as this
        // call returns.
        ProgressDialogFragment_.builder()
            .indeterminate(true)
            .build()
            .showNow(childFragmentManager, LOADING_TAG)
    }

    override fun hideProgress() {
        // Must be called only after showProgress. The non-null cast throws if no fragment carries
        // LOADING_TAG.
        val dialog = childFragmentManager.findFragmentByTag(LOADING_TAG) as ProgressDialogFragment
        dialog.hide()
    }
}
