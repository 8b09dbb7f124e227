/*
 * Shows workflows in a pull-to-refresh list sectioned by start date and reports their count to a
 * title observer. Once the view is bound, rows and the refresh gesture forward events to the
 * presenter. The presenter answers through show, setEmptyText and refreshFinished.
 */
package com.melmeren.getresponse.ui.automation.workflows

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.melmeren.getresponse.Config
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.Workflow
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

class WorkflowsFragment() : BaseMvpFragment<WorkflowsContract.View, WorkflowsContract.Presenter>(), WorkflowsContract.View, HasItemCountObservable {
    override val layoutId = R.layout.fragment_swiped_recyclerview_with_empty_view
    /**
     * A PublishSubject gives subscribers only the counts emitted after they subscribe.
     */
    override val titleCountObservable = PublishSubject.create<Int>()

    /**
     * Resolved lazily on first access. The cast throws unless the parent fragment implements
     * HasFilter.
     */
    override val presenter: WorkflowsContract.Presenter by inject { parametersOf(activity, (parentFragment as HasFilter).filter) }
    private val vectorDrawableUtils: VectorDrawableUtils by inject()

    // Section header for each workflow is its formatted start date
    private val adapter = SlimSectionedAdapter { adapter, position ->
        (adapter.getItem(position) as Workflow).dateStart?.let { Config.LONG_DATE_FORMAT.print(it) } ?: ""
    }

    override fun onViewBound() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The `!!` throws if the fragment is not attached to a context when the view is bound.
        recyclerView.addItemDecoration(RecyclerViewUtils.getStandardHorizontalDivider(context!!))

        // Each row shows the name, start and end dates, and an icon chosen by isActive. date2View
        // is forced visible.
        adapter.register<Workflow>(R.layout.item_webinar) { workflow, injector ->
            injector
                .text(com.melmeren.getresponse360.R.id.nameView, workflow.name)
                .text(R.id.dateView, DateUtils.getStartAtString(context, workflow.dateStart))
                .text(R.id.date2View, DateUtils.getEndAtString(context, workflow.dateStop))
                .visible(R.id.date2View)
                .image(com.melmeren.getresponse360.R.id.iconView, vectorDrawableUtils.getAutomationDrawable(workflow.isActive))
                .clicked(R.id.itemView) {
                    presenter.onItemClicked(workflow)
                }
        }.attachTo(recyclerView)

        pullDownRefreshView.setOnRefreshListener {
            presenter.onRefresh()
        }
    }

    override fun show(data: Pair<List<Workflow>, String>) {
        adapter.updateData(data.first)
        // The empty message appears only when the new list has no items.
        emptyTextView.visibility = if (data.first.isEmpty()) View.VISIBLE else View.GONE
        // A non-empty second value reports the list size, for example 3 items gives 3; an empty
        // one reports -1.
        titleCountObservable.onNext(if (!data.second.isEmpty()) data.first.size else -1)
    }

    override fun setEmptyText(inFilter: Boolean) {
        // The inFilter flag picks the no-match message over the no-workflows message.
        emptyTextView.text = getString(if (inFilter) R.string.we_cant_find_any_workflow else R.string.you_currently_dont_have_any_workflows)
    }

    override fun refreshFinished() {
        // Stops the pull-down spinner. Without this call it keeps spinning after a refresh.
        pullDownRefreshView.isRefreshing = false
    }
}
