/*
 * Shows one page of forms in a pull-to-refresh list and routes each row's clicks and overflow menu
 * to a presenter built from the hosting activity and the parent fragment's filter. The presenter
 * drives the view through show, setEmptyText, showInfoToast and refreshFinished. show replaces the
 * adapter data, toggles the empty text and reports a count on titleCountObservable.
 */
package com.melmeren.getresponse.ui.forms.page

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import com.melmeren.getresponse.Config
import com.melmeren.getresponse.R
import com.melmeren.getresponse.extensions.gone
import com.melmeren.getresponse.extensions.showThumb
import com.melmeren.getresponse.models.StatusType
import com.melmeren.getresponse.ui.base.BaseMvpFragment
import com.melmeren.getresponse.ui.base.HasFilter
import com.melmeren.getresponse.ui.base.HasItemCountObservable
import com.melmeren.getresponse.ui.base.SlimSectionedAdapter
import com.melmeren.getresponse.utils.ui.DateUtils
import com.melmeren.getresponse.utils.ui.RecyclerViewUtils
import com.melmeren.getresponse360.R as R360
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.fragment_swiped_recyclerview_with_empty_view.*
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class FormsPageFragment : BaseMvpFragment<FormsPageContract.View, FormsPageContract.Presenter>(), FormsPageContract.View, HasItemCountObservable {

    companion object {

        /**
         * Stores formType under "typeKey" in the arguments bundle, which Android keeps when the
         * fragment is recreated; nothing in this class reads it back.
         */
        @JvmStatic
        fun create(formType: StatusType): FormsPageFragment {
            val fragment = FormsPageFragment()
            val bundle = Bundle()
            bundle.putSerializable("typeKey", formType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override val titleCountObservable = PublishSubject.create<Int>()
    override val layoutId: Int
        get() = R.layout.fragment_swiped_recyclerview_with_empty_view

    /**
     * Resolved lazily on first access, so the parent fragment must implement HasFilter by then or
     * the cast throws ClassCastException.
     */
    override val presenter: FormsPageContract.Presenter by inject { parametersOf(activity, (parentFragment as HasFilter).filter) }

    /**
     * Per-position label for the sectioned adapter: the form's creation date printed with
     * Config.LONG_DATE_FORMAT, or an empty string when createdOn is null.
     */
    private val adapter: SlimSectionedAdapter = SlimSectionedAdapter { slimAdapter, i ->
        val item = slimAdapter.getItem(i) as FormsPageContract.FormData
        item.form.createdOn?.let { Config.LONG_DATE_FORMAT.print(it) } ?: ""
    }

    override fun onViewBound() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(RecyclerViewUtils.getStandardHorizontalDivider(context!!))

        // Each FormData row binds the form name, creation date and campaign name. The campaign
        // row's visibility follows whether the presenter's current campaign is all campaigns, and
        // the overflow button's visibility follows whether the form is enabled.
        adapter.register<FormsPageContract.FormData>(R.layout.item_list_default) { data, injector ->
            injector
                    .text(R.id.row1View, data.form.name)
                    .text(R.id.row2View, DateUtils.getCreatedOnString(context, data.form.createdOn))
                    .gone(R.id.row3View)
                    .gone(R.id.row4View, !presenter.isCurrentCampAllCampaigns())
                    .text(R.id.row4View, data.campaignName)
                    .gone(R360.id.iconView, !data.form.hasVariants()!!)
                    .showThumb(R.id.imageView, data.form)
                    .clicked(R.id.overflowButton, View.OnClickListener { initMenu(it, data) })
                    .gone(R.id.overflowButton, !data.form.isEnabled)
                    .clicked(R.id.itemView, View.OnClickListener { presenter.onItemClicked(data.form) })
        }.attachTo(recyclerView)

        pullDownRefreshView.setOnRefreshListener({
            presenter.onRefresh()
        })
    }

    /**
     * Builds a new popup on each click so its title matches the current pinned state: the unpin
     * text when the form is pinned, the pin text otherwise.
     */
    internal fun initMenu(moreView: View, formData: FormsPageContract.FormData) {
        val menu = PopupMenu(moreView.context, moreView)
        menu.menuInflater.inflate(R.menu.pin_to_dashboard, menu.menu)
        menu.menu.findItem(R.id.pin_to_dashboard).setTitle(if (presenter.isPinedToDashboard(formData.form)) R.string.unpin_from_dashboard else R.string.pin_on_dashboard)
        menu.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.pin_to_dashboard) {
                presenter.pinUnPinMessage(formData.form)
            }
            // Returning true marks every menu click as handled, including items other than pin.
            true
        }
        menu.show()
    }

    override fun show(data: Pair<List<FormsPageContract.FormData>, String>) {
        adapter.updateData(data.first)
        emptyTextView.visibility = if (data.first.isEmpty()) View.VISIBLE else View.GONE
        // Emits the row count when the string part is non-empty and -1 when it is empty; for
        // example, three forms with an empty string emit -1.
        titleCountObservable.onNext(if (data.second.isNotEmpty()) data.first.size else -1)
    }

    override fun setEmptyText(inFilter: Boolean) {
        // Shows the no-results message when a filter is active and the no-forms message otherwise.
        emptyTextView.text = getString(if (inFilter) R.string.we_cant_find_any_form else R.string.you_currently_dont_have_any_forms)
    }

    override fun showInfoToast(@StringRes message: Int) {
        toastUtils.showInfo(message)
    }

    override fun refreshFinished() {
        // Stops the refresh spinner that the swipe gesture started.
        pullDownRefreshView.isRefreshing = false
    }
}
