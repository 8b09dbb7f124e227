/*
 * Shows the landing pages for one status as a list with pull-to-refresh, an empty-state message
 * and an overflow menu on each row; rows are grouped under headers that show the creation date.
 * The presenter is built lazily from the hosting activity and the parent fragment's filter, so the
 * parent must implement HasFilter before the presenter is first used. The presenter feeds the view
 * through show, setEmptyText and refreshFinished, and row taps and menu choices go back to it.
 * show also emits a count on titleCountObservable, which the parent can use in a tab title.
 */
package com.melmeren.getresponse.ui.landing_pages.page

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import com.melmeren.getresponse.Config
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.Status
import com.melmeren.getresponse.extensions.gone
import com.melmeren.getresponse.extensions.showThumb
import com.melmeren.getresponse.models.StatusType
import com.melmeren.getresponse.ui.base.BaseMvpFragment
import com.melmeren.getresponse.ui.base.HasFilter
import com.melmeren.getresponse.ui.base.HasItemCountObservable
import com.melmeren.getresponse.ui.base.SlimSectionedAdapter
import com.melmeren.getresponse.utils.ui.DateUtils
import com.melmeren.getresponse.utils.ui.RecyclerViewUtils
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.fragment_swiped_recyclerview_with_empty_view.view.*
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class LandingPagesPageFragment : BaseMvpFragment<LandingPagesPageContract.View, LandingPagesPageContract.Presenter>(), LandingPagesPageContract.View, HasItemCountObservable {

    companion object {
        @JvmStatic
        fun create(statusType: StatusType) = LandingPagesPageFragment().apply {
            arguments = Bundle().apply {
                putSerializable("typeKey", statusType)
            }
        }
    }

    override val layoutId: Int = R.layout.fragment_swiped_recyclerview_with_empty_view

    override val presenter: LandingPagesPageContract.Presenter by inject {
        // Koin resolves this on first access; the cast fails with an exception if the parent
        // fragment is missing or does not implement HasFilter.
        parametersOf(activity, (parentFragment as HasFilter).filter)
    }


    /**
     * A PublishSubject sends values only to current subscribers, so a count emitted before anyone
     * subscribes is lost.
     */
    override val titleCountObservable: PublishSubject<Int> = PublishSubject.create()

    // Section header: the landing page's creation date
    private val adapter: SlimSectionedAdapter = SlimSectionedAdapter({ position: Int ->
        (getItem(position) as LandingPagesPageContract.LandingPageData).landingPage.createdOn?.let { Config.LONG_DATE_FORMAT.print(it) } ?: ""
    })


    override fun onViewBound() {
        with(view!!) {
            recyclerView.layoutManager = LinearLayoutManager(this@LandingPagesPageFragment.context)
            recyclerView.addItemDecoration(RecyclerViewUtils.getStandardHorizontalDivider(this@LandingPagesPageFragment.context!!))
            // Campaign name is shown only when the presenter reports the all-campaigns selection,
            // the icon only for A/B tests, and the overflow button is hidden for disabled pages.
            adapter.register<LandingPagesPageContract.LandingPageData>(R.layout.item_list_default) { data, injector ->
                injector.text(R.id.row1View, data.landingPage.metaTitle)
                        .text(R.id.row2View, DateUtils.getStartAtString(this@LandingPagesPageFragment.context, data.landingPage.createdOn))
                        .text(R.id.row3View, data.landingPageUrl)
                        .gone(R.id.row4View, presenter.isCurrentCampAllCampaigns().not())
                        .text(R.id.row4View, data.campaignName)
                        .gone(com.melmeren.getresponse360.R.id.iconView, data.landingPage.testAB!!.not())
                        .showThumb(R.id.imageView, data.landingPage)
                        .gone(R.id.overflowButton, data.landingPage.status == Status.DISABLED)
                        .clicked(R.id.overflowButton) {
                            initMenu(it, data)
                        }
                        .clicked(R.id.itemView) {
                            presenter.onItemClicked(data.landingPage)
                        }
            }
                    .attachTo(recyclerView)
            // The spinner keeps running until the presenter calls refreshFinished.
            pullDownRefreshView.setOnRefreshListener {
                presenter.onRefresh()
            }
        }
    }

    fun initMenu(moreView: View, landingPageData: LandingPagesPageContract.LandingPageData) {
        val menu = PopupMenu(moreView.context, moreView)
        menu.menuInflater.inflate(R.menu.landing_page_details, menu.menu)
        // The pin item's title follows the current state, so a page already pinned offers "unpin".
        menu.menu.findItem(R.id.landing_page_details_pin).setTitle(
                if (presenter.isPinedToDashboard(landingPageData.landingPage)) {
                    R.string.unpin_from_dashboard
                } else {
                    R.string.pin_on_dashboard
                }
        )
        menu.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.landing_page_details_share -> {
                    presenter.share(landingPageData)
                }
                R.id.landing_page_details_view_online -> {
                    presenter.viewOnLine(landingPageData)
                }
                R.id.landing_page_details_pin -> presenter.pinUnPinMessage(landingPageData.landingPage)
            }
            // Returns true for every item, including ids matched by no branch, so each click
            // counts as handled.
            true
        }
        menu.show()
    }

    /**
     * The first element holds the rows, and the second string decides whether a real count is
     * reported.
     */
    override fun show(data: Pair<List<LandingPagesPageContract.LandingPageData>, String>) {
        adapter.updateData(data.first)
        with(view!!) {
            emptyTextView.visibility = if (data.first.isEmpty()) View.VISIBLE else View.GONE
            // With three rows and a non-empty string this emits 3; with an empty string it emits
            // -1, whatever the row count.
            titleCountObservable.onNext(if (data.second.isNotEmpty()) data.first.size else -1)
        }
    }

    /**
     * Picks the "can't find" message when a filter is active, otherwise the "don't have any"
     * message.
     */
    override fun setEmptyText(inFilter: Boolean) {
        view!!
                .emptyTextView.text = if (inFilter) {
            getString(R.string.we_cant_find_any_landing_pages)
        } else {
            getString(R.string.you_currently_dont_have_any_landing_pages)
        }
    }

    override fun refreshFinished() {
        // Stops the pull-to-refresh spinner started by the listener in onViewBound.
        view!!.pullDownRefreshView.isRefreshing = false
    }

    override fun showInfoToast(@StringRes message: Int) {
        toastUtils.showInfo(message)
    }
}
