/*
 * Shows imports as a paged, pull-to-refresh list and forwards user actions to an injected
 * presenter. onViewBound registers a row binder for Import items, attaches the adapter and a
 * divider, then wires the Endless load-more footer and the refresh gesture. Reaching the footer
 * asks the presenter for the next page, and a pull asks it to reload. The presenter answers
 * through showItems, which replaces the adapter data and tells Endless whether more pages remain.
 */
package com.melmeren.getresponse.ui.imports

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.ybq.endless.Endless
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.imports.Import
import com.melmeren.getresponse.api.rest.models.imports.ImportStatus
import com.melmeren.getresponse.databinding.ItemImportBinding
import com.melmeren.getresponse.extensions.getItemColor
import com.melmeren.getresponse.extensions.getTranslationKey
import com.melmeren.getresponse.extensions.setGone
import com.melmeren.getresponse.extensions.setInvisible
import com.melmeren.getresponse.fragments.base.HasTitle
import com.melmeren.getresponse.ui.base.BaseMvpFragment
import com.melmeren.getresponse.utils.ui.DateUtils
import com.melmeren.getresponse.utils.ui.RecyclerViewUtils
import com.zalmemex.rvadapter.BindingRVAdapter
import com.zalmemex.rvadapter.TypeResolver
import com.zalmemex.rvadapter.ViewBinder
import kotlinx.android.synthetic.main.fragment_swiped_recyclerview_with_empty_view.*
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class ImportsFragment : BaseMvpFragment<ImportsContract.View, ImportsContract.Presenter>(), ImportsContract.View,
    HasTitle {

    /**
     * Created only in setupDownloadMore, so showItems must not run before onViewBound or this
     * access throws.
     */
    private lateinit var endless: Endless

    override val layoutId: Int = R.layout.fragment_swiped_recyclerview_with_empty_view

    /**
     * Resolved lazily through Koin, passing the host activity as the injection parameter.
     */
    override val presenter: ImportsContract.Presenter by inject { parametersOf(activity) }

    private val adapter = BindingRVAdapter()

    override fun onViewBound() {
        (adapter).creators.put(
            TypeResolver(Import::class.java),
            ViewBinder<ItemImportBinding, Import>(R.layout.item_import) { binding, item ->
                with(binding) {
                    importCampaign.text = item.campaign.name
                    importStartedOn.text = DateUtils.getCreatedOnString(context, item.createdOn)
                    item.finishedOn?.let {
                        importFinishedOn.text = DateUtils.getFinishedOnString(context, it)
                    }
                    // The finish text is written only when a date exists, so a reused row may
                    // still hold an older date; hiding the field whenever finishedOn is null keeps
                    // that stale text from showing.
                    importFinishedOn.setInvisible(item.finishedOn == null)
                    importStatus.text = getString(item.status.getTranslationKey())
                    importStatus.setTextColor(item.status.getItemColor(context!!))
                    importUploadedCount.text = getString(R.string.uploaded_, item.statistics.uploaded)
                    // The details link appears only for FINISHED imports and hands the item to the
                    // presenter.
                    importShowDetails.setGone(item.status != ImportStatus.FINISHED)
                    importShowDetails.setOnClickListener { presenter.openImportDetails(item) }
                }
            }
        )
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(RecyclerViewUtils.getStandardHorizontalDivider(context!!))

        setupDownloadMore()
    }

    private fun setupDownloadMore() {
        endless = Endless.applyTo(
            recyclerView,
            layoutInflater.inflate(
                R.layout.footer_contacts,
                recyclerView, false
            )
        )

        endless.setLoadMoreListener {
            presenter.downloadNextPage()
        }
        // Refreshing reopens paging before the list is reloaded
        pullDownRefreshView.setOnRefreshListener {
            endless.setTotalItemCount(Int.MAX_VALUE)
            presenter.onRefresh()
        }
    }

    override fun showItems(items: List<Any>, hasNextPage: Boolean) {
        adapter.data = items
        // With more pages the total stays unbounded, so the load-more footer keeps firing;
        // otherwise it equals the loaded count, so 37 items gives 37 and paging ends.
        endless.setTotalItemCount(if (hasNextPage) Int.MAX_VALUE else items.size)
        emptyTextView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        emptyTextView.text = getString(R.string.no_imports)
        pullDownRefreshView.isRefreshing = false
    }

    override val title get() = getString(R.string.imports)

    override val subtitle: String get() = ""

    override val screenName: String get() = "Imports list"

}
