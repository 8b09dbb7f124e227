/*
 * Shows the details of one autofunnel as the passive view of an MVP pair. The injected presenter
 * calls the show methods, and the fragment binds that data into views and forwards clicks back to
 * the presenter. onViewBound attaches the stats list adapter and the template pager adapter and
 * sets up the click handlers. The revenue, attendee and list-growth methods all write into one
 * shared container and its name and value views, so the last one called decides what is visible.
 */
package com.melmeren.getresponse.ui.autofunnels.details

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar

import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.Status
import com.melmeren.getresponse.api.rest.models.autofunnel.AutoFunnelStat
import com.melmeren.getresponse.api.rest.models.autofunnel.Autofunnel
import com.melmeren.getresponse.api.rest.models.autofunnel.AutofunnelStatsPeriod
import com.melmeren.getresponse.api.rest.models.autofunnel.Revenue
import com.melmeren.getresponse.extensions.icon
import com.melmeren.getresponse.extensions.setOnClickListener
import com.melmeren.getresponse.extensions.suffix
import com.melmeren.getresponse.extensions.text
import com.melmeren.getresponse.fragments.base.HasTitle
import com.melmeren.getresponse.ui.base.BaseMvpFragment
import com.melmeren.getresponse.utils.ui.DateUtils
import com.melmeren.getresponse.utils.ui.RecyclerViewUtils
import com.melmeren.getresponse.utils.ui.VectorDrawableUtils
import com.melmeren.getresponse.views.beam.BeamPlayerView
import com.novoda.viewpageradapter.ViewPagerAdapter

import kotlinx.android.synthetic.main.fragment_autofunnel.*

import net.idik.lib.slimadapter.SlimAdapter

import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

import kotlin.properties.Delegates

class AutofunnelDetailsFragment: BaseMvpFragment<AutofunnelDetailsContract.View, AutofunnelDetailsContract.Presenter>(), AutofunnelDetailsContract.View, HasTitle {

    companion object {
        /**
         * The autofunnel is stored as a parcelable under the key "type", so any code reading the
         * arguments must use that same key.
         */
        fun create(autofunnel: Autofunnel): AutofunnelDetailsFragment {
            val fragment = AutofunnelDetailsFragment()
            val bundle = Bundle().apply {
                putParcelable("type", autofunnel)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The presenter is resolved lazily with the hosting activity as its parameter, so the first
     * access must happen while the fragment is attached, or the activity passed in is null.
     */
    override val presenter: AutofunnelDetailsContract.Presenter by inject { parametersOf(activity) }

    override val layoutId: Int = R.layout.fragment_autofunnel

    private val vectorDrawableUtils: VectorDrawableUtils by inject()

    private val adapter = SlimAdapter.create()

    private val templatesAdapter = object : ViewPagerAdapter<BeamPlayerView>() {

        // Every assignment, even of an equal list, fires notifyDataSetChanged, so the pager
        // rebuilds its pages each time templates are pushed.
        var templates: List<String> by Delegates.observable(listOf()) { _, _, _ -> notifyDataSetChanged() }

        override fun getCount(): Int = templates.size

        // The context is force-unwrapped, so creating a page after the fragment has detached
        // throws.
        override fun createView(container: ViewGroup, position: Int) = BeamPlayerView(context!!)

        override fun bindView(view: BeamPlayerView, position: Int) {
            view.loadJson(templates[position])
        }

    }

    override fun onViewBound() {
        statsView.addItemDecoration(RecyclerViewUtils.getStandardHorizontalDivider(context!!))
        // Each stat row joins the value and the suffix with no space: if suffix() returns "%", a
        // value of 12 shows as "12%".
        adapter.register<AutoFunnelStat>(R.layout.item_autofunnel_stat) { item, injector ->
            // Prefer the localized label; fall back to the name sent by the API
            val name = item.text()?.let { getString(it) } ?: item.name
            injector.text(com.melmeren.getresponse360.R.id.nameView, name)
                .text(com.melmeren.getresponse360.R.id.valueView, "${item.value}${item.suffix()}")
        }.attachTo(statsView)
        periodPickerView.setOnClickListener(presenter::onPeriodPickerClicked)

        templatesPagerView.adapter = templatesAdapter
        openTemplatesView.setOnClickListener { presenter.openTemplatesClicked() }
    }

    override fun showTemplates(templates: List<String>) {
        // Setting the limit to the template count keeps every created page alive. With three
        // templates, all three players stay loaded instead of only the neighbours of the current
        // page.
        templatesPagerView.offscreenPageLimit = templates.size
        templatesLoaderView.visibility = View.GONE
        templatesAdapter.templates = templates
        // The indicator is bound after the new list is assigned, so it reads the updated page
        // count.
        templatesPagerIndicatorView.setViewPager(templatesPagerView)
    }

    override fun showTemplatesContainer(show: Boolean) {
        templatesContainerView.visibility = if(show) View.VISIBLE else View.GONE
    }

    override fun showOpenLabel(open: Boolean) {
        openTemplatesView.text = getString(if(open) R.string.open_social_ads else R.string.install_social_ads)
    }

    override val subtitle: String = ""

    override fun showDropPeriodMenu(view: View) {
        val popup = PopupMenu(context!!, view)
        // Builds one menu item per enum value, in declaration order, each labelled from that
        // value's text resource.
        AutofunnelStatsPeriod.values().forEach {
            popup.menu.add(it.text()).setOnClickListener { presenter.periodClicked(it) }
        }
        popup.show()
    }

    override fun getCustomToolbar(): Toolbar = customToolbarView

    override val screenName = "Autofunnel details"

    override fun showBasicInfo(autofunnel: Autofunnel) {
        // Only Status.ENABLED gets the enabled drawable; every other status uses the other
        // variant.
        iconView.setImageDrawable(vectorDrawableUtils.getAutofunnelDrawable(autofunnel.status == Status.ENABLED, autofunnel.icon()))
        nameView.text = autofunnel.name
        typeView.text = getString(autofunnel.text())
        campaignNameView.text = autofunnel.campaign.name
        startDateView.text = DateUtils.getCreatedOnString(context, autofunnel.createdOn)
        statusView.text = getString(autofunnel.status.text())
    }

    /**
     * The suppression covers the currency text, which is built by concatenation instead of a
     * string resource. A currency "USD" and an amount of 150 show as "USD 150".
     */
    @SuppressLint("SetTextI18n")
    override fun showRevenue(revenue: Revenue, roi: Float) {
        importantStatsContainer.visibility = View.VISIBLE
        importantStatsName.setText(R.string.you_earned)
        importantStat1View.text = revenue.currency + " " + revenue.amount
        // The ROI is printed with Float.toString, so 1.5f is inserted into the roi string as
        // "1.5".
        importantStat2View.text = getString(R.string.roi, roi.toString())
    }

    override fun showAttendees(attendees: Int, registrants: Int) {
        importantStatsContainer.visibility = View.VISIBLE
        importantStatsName.setText(R.string.attendees)
        importantStat1View.text = attendees.toString()
        importantStat2View.text = getString(R.string.registrants_, registrants.toString())
    }

    /**
     * Only the first value view is written here, so importantStat2View keeps whatever text an
     * earlier showRevenue or showAttendees call left in it.
     */
    override fun showListGrowth(listGrowth: Int) {
        importantStatsContainer.visibility = View.VISIBLE
        importantStatsName.setText(R.string.autofunnel_list_growth)
        importantStat1View.text = listGrowth.toString()
    }

    override fun showLabelForPeriod(period: AutofunnelStatsPeriod) {
        periodView.text = getString(period.text())
    }

    override fun showStats(stats: List<AutoFunnelStat>) {
        // The whole list is replaced each time, and the container becomes visible even when the
        // list is empty.
        adapter.updateData(stats)
        statsContainerView.visibility = View.VISIBLE
    }

    /**
     * The title is resolved on every read, so reading it requires the fragment to be attached to a
     * context.
     */
    override val title get() = getString(R.string.autofunnel)
}
