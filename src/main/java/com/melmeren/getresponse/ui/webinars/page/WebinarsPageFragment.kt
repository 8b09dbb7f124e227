/*
 * Shows one status group of webinars in a refreshable list, with the work driven by the injected
 * presenter. The presenter gets the activity and the parent's filter stream, and answers through
 * show with the matching webinars and the current filter text. show fills the adapter, toggles the
 * empty view and publishes the count for the tab title. Row clicks and pull-to-refresh go back to
 * the presenter, and refreshFinished stops the spinner. The status type travels in the fragment
 * arguments under WebinarsPagePresenter.TYPE_KEY.
 */
package com.melmeren.getresponse.ui.webinars.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.melmeren.getresponse.Config
import com.melmeren.getresponse.R
import com.melmeren.getresponse.extensions.gone
import com.melmeren.getresponse.models.StatusType
import com.melmeren.getresponse.ui.base.BaseMvpFragment
import com.melmeren.getresponse.ui.base.HasFilter
import com.melmeren.getresponse.ui.base.HasItemCountObservable
import com.melmeren.getresponse.ui.base.SlimSectionedAdapter
import com.melmeren.getresponse.utils.ui.DateUtils
import com.melmeren.getresponse.utils.ui.RecyclerViewUtils
import com.melmeren.getresponse.utils.ui.VectorDrawableUtils
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.fragment_swiped_recyclerview_with_empty_view.*
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * One tab of the webinars screen: the upcoming or the finished webinars, filtered by the parent's
 * search text. Rows show the name, start date and, for all campaigns, the campaign.
 */
class WebinarsPageFragment : BaseMvpFragment<WebinarsPageContract.View, WebinarsPageContract.Presenter>(), WebinarsPageContract.View, HasItemCountObservable {

    companion object {
        /**
         * Lets Java code call WebinarsPageFragment.create without going through Companion.
         */
        @JvmStatic
        fun create(statusType: StatusType) = WebinarsPageFragment().apply {
            // Arguments survive fragment recreation, unlike constructor parameters, so the status
            // type is stored here.
            arguments = Bundle().apply {
                putSerializable(WebinarsPagePresenter.TYPE_KEY, statusType)
            }
        }
    }

    /**
     * The synthetic views used below, recyclerView, pullDownRefreshView and emptyTextView, come
     * from this layout.
     */
    override val layoutId: Int = R.layout.fragment_swiped_recyclerview_with_empty_view

    /**
     * The parent fragment must implement HasFilter.
     */
    override val presenter: WebinarsPageContract.Presenter by inject { parametersOf(activity, (parentFragment as HasFilter).filter) }
    private val vectorDrawableUtils: VectorDrawableUtils by inject()

    /**
     * A PublishSubject does not replay, so a count emitted before TabAdapter subscribes is not
     * seen by it.
     */
    override val titleCountObservable: PublishSubject<Int> = PublishSubject.create()

    override val screenName: String
        get() = "Webinars List"

    // Section header: the webinar's creation date
    private val adapter = SlimSectionedAdapter { adapter, position ->
        (adapter.getItem(position) as WebinarsPageContract.WebinarData).webinar.createdOn?.let { Config.LONG_DATE_FORMAT.print(it) } ?: ""
    }

    /**
     * Row binding and listeners are set here, before the presenter is bound and can call show.
     */
    override fun onViewBound() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(RecyclerViewUtils.getStandardHorizontalDivider(requireContext()))
        // Each WebinarData row is bound here; the campaign line is hidden unless the current
        // campaign is "all campaigns", where rows from several campaigns mix.
        adapter.register<WebinarsPageContract.WebinarData>(R.layout.item_webinar) { data, injector ->
            injector
                    .text(com.melmeren.getresponse360.R.id.nameView, data.webinar.name)
                    .text(R.id.dateView, DateUtils.getStartsAtString(context, data.webinar.isUpcoming, data.webinar.startsOn))
                    .gone(R.id.campaignView, presenter.isCurrentCampAllCampaigns().not())
                    .text(R.id.campaignView, data.campaignName)
                    .image(com.melmeren.getresponse360.R.id.iconView, vectorDrawableUtils.getWebinarDrawable(data.webinar.isUpcoming))
                    .clicked(R.id.itemView) {
                        // The presenter receives the webinar itself, not the row wrapper.
                        presenter.onItemClicked(data.webinar)
                    }
        }.attachTo(recyclerView)
        pullDownRefreshView.setOnRefreshListener {
            // The spinner keeps turning until the presenter calls refreshFinished.
            presenter.onRefresh()
        }
    }

    /**
     * data.first holds the rows to show, and data.second holds the filter text they were matched
     * against.
     */
    override fun show(data: Pair<List<WebinarsPageContract.WebinarData>, String>) {
        adapter.updateData(data.first)
        // Only visibility is set here; the message itself is chosen by setEmptyText.
        emptyTextView.visibility = if (data.first.isEmpty()) View.VISIBLE else View.GONE
        // A count is reported only while a filter is applied; -1 otherwise.
        titleCountObservable.onNext(if (data.second.isNotEmpty()) data.first.size else -1)
    }

    override fun setEmptyText(inFilter: Boolean) {
        // With inFilter true the message says nothing matched the search; otherwise it says there
        // are no entries at all.
        emptyTextView.text = getString(if (inFilter) R.string.we_cant_find_any_elements else R.string.no_entries)
    }

    override fun refreshFinished() {
        pullDownRefreshView.isRefreshing = false
    }
}
