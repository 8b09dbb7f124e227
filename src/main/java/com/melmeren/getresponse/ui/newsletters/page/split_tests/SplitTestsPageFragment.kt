/*
 * Shows split tests in a pull-to-refresh list driven by an injected presenter. onViewBound sets up
 * the RecyclerView, the row binding and the refresh listener, and sends clicks and refreshes to
 * the presenter. The presenter calls back show, setEmptyText and refreshFinished.
 */
package com.melmeren.getresponse.ui.newsletters.page.split_tests

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.melmeren.getresponse.R
import com.melmeren.getresponse.extensions.getStatus
import com.melmeren.getresponse.extensions.showThumb
import com.melmeren.getresponse.ui.base.BaseMvpFragment
import com.melmeren.getresponse.ui.base.HasFilter
import com.melmeren.getresponse.ui.base.HasItemCountObservable
import com.melmeren.getresponse.utils.ui.RecyclerViewUtils
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.fragment_swiped_recyclerview_with_empty_view.*
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class SplitTestsPageFragment :
    BaseMvpFragment<SplitTestsPageContract.View, SplitTestsPageContract.Presenter>(),
    SplitTestsPageContract.View, HasItemCountObservable {

    override val layoutId = R.layout.fragment_swiped_recyclerview_with_empty_view

    /**
     * The parent fragment must implement HasFilter, or this cast throws when the presenter is
     * first used, because Koin's inject resolves lazily.
     */
    override val presenter by inject<SplitTestsPageContract.Presenter>(parameters = {
        parametersOf(
            activity,
            (parentFragment as HasFilter).filter
        )
    })
    /**
     * PublishSubject delivers only values emitted after a subscriber attaches, so a count sent
     * earlier is lost.
     */
    override val titleCountObservable = PublishSubject.create<Int>()
    private val adapter: SlimAdapter = SlimAdapter.create()

    override fun onViewBound() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(RecyclerViewUtils.getStandardHorizontalDivider(context!!))
        // Row4 shows the campaign name only when isCurrentCampIsAllCamp is true, and row3 and the
        // overflow button are always hidden.
        adapter.register(R.layout.item_list_default) { data: SplitTestsPageContract.SplitTestData, injector: IViewInjector<IViewInjector<*>> ->

            injector.text(R.id.row1View, data.splitTest.name)
                .text(R.id.row2View, data.splitTest.getStatus(context!!))
                .gone(R.id.row3View)
                .visibility(R.id.row4View, if (data.isCurrentCampIsAllCamp) View.VISIBLE else View.GONE)
                .text(R.id.row4View, data.campaignName)
                .showThumb(R.id.imageView, data.splitTest)
                .gone(R.id.overflowButton)
                .clicked(R.id.itemView) { presenter.onItemClicked(data.splitTest) }

        }
            .attachTo(recyclerView)
        pullDownRefreshView.setOnRefreshListener { presenter.onRefresh() }
    }

    override fun show(data: Pair<List<SplitTestsPageContract.SplitTestData>, String>) {
        adapter.updateData(data.first)
        emptyTextView.visibility = if (data.first.isEmpty()) View.VISIBLE else View.GONE
        // With three rows and a non-empty string this emits 3, but with an empty string it emits
        // -1 whatever the row count.
        titleCountObservable.onNext(if (data.second.isNotEmpty()) data.first.size else -1)
    }

    override fun setEmptyText(inFilter: Boolean) {
        // inFilter picks the "can't find" message instead of the generic "no messages" text.
        emptyTextView.text = getString(if (inFilter) R.string.we_cant_find_any_newsletters else R.string.you_currently_dont_have_any_messages)
    }

    override fun refreshFinished() {
        // The refresh spinner stays visible until this runs after a refresh.
        pullDownRefreshView.isRefreshing = false
    }

}
