/*
 * Shows autofunnels in a sectioned, pull-to-refresh list and sends user actions to an injected
 * presenter. onViewBound sets up the list and registers how each autofunnel row is drawn. The
 * presenter then drives the screen through showAutofunnels, setEmptyText and refreshFinished. Row
 * taps, pull-down refreshes and the search menu feed back into the presenter, and the search box
 * writes into its filterSubject.
 */
package com.melmeren.getresponse.ui.autofunnels

import android.graphics.Typeface
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.melmeren.getresponse.Config
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.Status
import com.melmeren.getresponse.api.rest.models.autofunnel.Autofunnel
import com.melmeren.getresponse.extensions.icon
import com.melmeren.getresponse.extensions.prepareSearch
import com.melmeren.getresponse.extensions.register
import com.melmeren.getresponse.extensions.text
import com.melmeren.getresponse.fragments.base.HasTitle
import com.melmeren.getresponse.ui.base.BaseMvpFragment
import com.melmeren.getresponse.ui.base.SlimSectionedAdapter
import com.melmeren.getresponse.utils.ui.DateUtils
import com.melmeren.getresponse.utils.ui.RecyclerViewUtils
import com.melmeren.getresponse.utils.ui.VectorDrawableUtils
import kotlinx.android.synthetic.main.fragment_swiped_recyclerview_with_empty_view.*
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class AutofunnelsFragment :
        BaseMvpFragment<AutofunnelsContract.View, AutofunnelsContract.Presenter>(),
        AutofunnelsContract.View, HasTitle {

    override val screenName = "Autofunnel list"

    /**
     * The hosting activity is passed as a Koin parameter; by inject is lazy, so the presenter is
     * resolved on first access.
     */
    override val presenter: AutofunnelsContract.Presenter by inject { parametersOf(activity) }

    override val layoutId = R.layout.fragment_swiped_recyclerview_with_empty_view

    val vectorDrawableUtils: VectorDrawableUtils by inject()

    /**
     * Maps an item position to its section header, the creation date in the long format. Every
     * item is cast to Autofunnel, so anything else in the adapter throws ClassCastException.
     */
    private val adapter = SlimSectionedAdapter { i ->
        Config.LONG_DATE_FORMAT.print((getItem(i) as Autofunnel).createdOn)
    }

    override val title get() = getString(R.string.autofunnels)

    override val subtitle = ""

    override fun onViewBound() {
        // Without this, onCreateOptionsMenu is not called and the search box is never added.
        setHasOptionsMenu(true)

        recyclerView.layoutManager = LinearLayoutManager(context)
        // context!! throws if the fragment is not attached when the view is bound.
        recyclerView.addItemDecoration(RecyclerViewUtils.getStandardHorizontalDivider(context!!))

        // Rows reuse the webinar item layout, with date2View made visible and bold for the
        // autofunnel's text. The icon depends on whether the status is ENABLED.
        adapter.register<Autofunnel>(R.layout.item_webinar) { autofunnel, injector ->
            injector.text(R.id.nameView, autofunnel.name)
                    .text(R.id.dateView, DateUtils.getCreatedOnString(context, autofunnel.createdOn))
                    .text(R.id.date2View, autofunnel.text())
                    .text(R.id.campaignView, autofunnel.campaign.name)
                    .with<TextView>(R.id.date2View) { view -> view.typeface = Typeface.DEFAULT_BOLD }
                    .image(R.id.iconView, vectorDrawableUtils.getAutofunnelDrawable(autofunnel.status == Status.ENABLED, autofunnel.icon()))
                    .visible(R.id.date2View)
                    .visible(R.id.campaignView)
                    .clicked(R.id.itemView, View.OnClickListener { presenter.openAutofunnelDetails(autofunnel) })
        }.attachTo(recyclerView)

        // The refresh spinner stays on until the presenter calls refreshFinished.
        pullDownRefreshView.setOnRefreshListener { presenter.onRefresh() }
    }

    override fun showAutofunnels(autofunnels: List<Autofunnel>) {
        adapter.updateData(autofunnels)
        // The empty view is visible only for an empty list; its wording is set separately through
        // setEmptyText.
        emptyTextView.visibility = if (autofunnels.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun setEmptyText(inFilter: Boolean) {
        emptyTextView.text = getString(if (inFilter) R.string.we_cant_find_any_autofunnels else R.string.you_currently_dont_have_any_autofunnels)
    }

    override fun refreshFinished() {
        pullDownRefreshView.isRefreshing = false
    }

    override fun invalidateOptionsMenu() = activity!!.invalidateOptionsMenu()

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Binds the search menu item to filterSubject and passes a lambda that calls
        // onSearchExpand. The resulting subscription is registered with this fragment.
        inflater.prepareSearch(menu, presenter.filterSubject) {
            presenter.onSearchExpand()
        }.subscribe().register(this)
    }
}
