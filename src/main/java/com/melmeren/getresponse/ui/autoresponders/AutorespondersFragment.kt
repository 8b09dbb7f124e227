/*
 * Shows a sectioned, swipe-to-refresh list of autoresponders with search, a floating action button
 * and a per-row popup menu, acting as the view half of an MVP pair. User actions go straight to
 * the injected presenter. The presenter drives the screen back through show, setEmptyText,
 * refreshFinished, showProgress/hideProgress, showMoreMenuOnView and showDeleteDialog. Each row's
 * contact count is fetched asynchronously while the row is bound.
 */
package com.melmeren.getresponse.ui.autoresponders

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.melmeren.getresponse.Config
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.Autoresponder
import com.melmeren.getresponse.api.rest.models.Status
import com.melmeren.getresponse.extensions.bind
import com.melmeren.getresponse.extensions.getStatusText
import com.melmeren.getresponse.extensions.prepareAutoresponderMenu
import com.melmeren.getresponse.extensions.prepareSearch
import com.melmeren.getresponse.extensions.register
import com.melmeren.getresponse.extensions.showThumb
import com.melmeren.getresponse.fragments.base.HasTitle
import com.melmeren.getresponse.fragments.dialogs.ProgressDialogFragment
import com.melmeren.getresponse.fragments.dialogs.ProgressDialogFragment_
import com.melmeren.getresponse.ui.base.BaseMvpFragment
import com.melmeren.getresponse.ui.base.SlimSectionedAdapter
import com.melmeren.getresponse.utils.data.NumbersUtils
import com.melmeren.getresponse.utils.ui.MaterialDialogUtils
import com.melmeren.getresponse.utils.ui.RecyclerViewUtils

import io.reactivex.disposables.Disposables
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_swiped_recyclerview_with_empty_view.*

import net.idik.lib.slimadapter.SlimInjector

import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class AutorespondersFragment : BaseMvpFragment<AutorespondersContract.View, AutorespondersContract.Presenter>(),
	AutorespondersContract.View, HasTitle {

	/**
	 * Koin resolves this lazily on first access and passes the hosting activity as a parameter, so
	 * it must first be touched while the fragment is attached.
	 */
	override val presenter: AutorespondersContract.Presenter by inject { parametersOf(activity) }

	override val layoutId = R.layout.fragment_swiped_recyclerview_with_empty_view

	// Section header: the day of cycle, or the creation date when there is none
	private val adapter = SlimSectionedAdapter { position: Int ->
		val autoresponder: Autoresponder = (getItem(position) as AutorespondersContract.AutoresponderData).autoresponder

		// The cast above requires every adapter item to be AutoresponderData; an item of any other
		// type makes header computation throw ClassCastException.
		autoresponder.dayOfCycle?.toString() ?:
		autoresponder.createdOn?.let { Config.LONG_DATE_FORMAT.print(it) } ?: ""
	}

	override val title get() = getString(R.string.autoresponders)

	@Suppress("PUBLIC_MEMBER_SHOULD_SPECIFY_TYPE", "PUBLIC_MEMBER_SHOULD_SPECIFY_RETURN_TYPE")
	override val subtitle get() = presenter.subtitle

	/**
	 * Uses context!! and so assumes the fragment is attached when the view is bound.
	 */
	override fun onViewBound() {
		setHasOptionsMenu(true)
		recyclerView.layoutManager = LinearLayoutManager(context)
		recyclerView.addItemDecoration(RecyclerViewUtils.getStandardHorizontalDivider(context!!))

		// Status ENABLED drives three things: the On/Off label, calendar image level 1 versus 0,
		// and a blue versus light-gray day-of-cycle colour. triggerSettings.dayOfCycle!! throws if
		// a row has no trigger day. The contact views become INVISIBLE rather than GONE, so they
		// keep their space without analytics permission. The campaign-name view is visible only
		// when isCurrentCampIsAllCamp is true.
		adapter.register<AutorespondersContract.AutoresponderData>(R.layout.item_autoresponder, SlimInjector { data, injector ->
			injector.text(com.melmeren.getresponse360.R.id.nameView, data.autoresponder.name)
				.text(R.id.activeStateView, if (data.autoresponder.status == Status.ENABLED) R.string.on else R.string.off)
				.text(com.melmeren.getresponse360.R.id.statusView, data.autoresponder.getStatusText(context!!))
				.with<ImageView>(R.id.calendarView) { calendarView ->
					calendarView.setImageLevel(if (data.autoresponder.status == Status.ENABLED) 1 else 0)
					Unit
				}
				.visibility(R.id.contactsView, if (data.grantedReadEmailAnalytics) View.VISIBLE else View.INVISIBLE)
				.visibility(R.id.contactsNoView, if (data.grantedReadEmailAnalytics) View.VISIBLE else View.INVISIBLE)
				.textColor(R.id.dayOfCycleView, ContextCompat.getColor(context!!,
					if (data.autoresponder.status == Status.ENABLED) R.color.blue else R.color.light_gray))
				.text(R.id.dayOfCycleView, NumbersUtils.formatNumber(data.autoresponder.triggerSettings.dayOfCycle!!))
				.showThumb(R.id.previewView, data.autoresponder, true, R.drawable.newsletter_placeholder)
				.visibility(com.melmeren.getresponse360.R.id.campaignNameView, if (!data.isCurrentCampIsAllCamp) View.GONE else View.VISIBLE)
				.text(com.melmeren.getresponse360.R.id.campaignNameView, data.campaignsName.joinToString(", "))
				.clicked(R.id.moreView, View.OnClickListener { view -> presenter.onMoreViewClicked(view!!, data.autoresponder) })
				.clicked(R.id.itemView, View.OnClickListener { presenter.onItemClicked(data.autoresponder) })
				.with<TextView>(R.id.contactsNoView) { textView ->
					showContactAmount(data, textView)
					Unit
				}
		}).attachTo(recyclerView)

		// The spinner started by the swipe is stopped only when the presenter calls
		// refreshFinished.
		pullDownRefreshView.setOnRefreshListener(
			SwipeRefreshLayout.OnRefreshListener { presenter.onRefresh() })

		fabView.setOnClickListener { view -> presenter.onFabClick(view) }
	}

	/**
	 * Lets the presenter force a menu rebuild, which runs onCreateOptionsMenu and its search setup
	 * again.
	 */
	override fun invalidateOptionsMenu() {
		activity!!.invalidateOptionsMenu()
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		super.onCreateOptionsMenu(menu, inflater)
		// The search view is wired to the presenter's filterSubject and expand callback; the
		// resulting subscription goes to register(this) so the fragment owns its disposal.
		inflater.prepareSearch(menu, presenter.filterSubject, presenter::onSearchExpand)
			.subscribe()
			.register(this)
	}

	/**
	 * true selects the text for a search with no matches; false selects the text for having no
	 * autoresponders at all.
	 */
	override fun setEmptyText(inFilter: Boolean) {
		emptyTextView.text = getString(if (inFilter) R.string.we_cant_find_any_newsletters else R.string.you_currently_dont_have_any_autoresponders)
	}

	/**
	 * Resets to "-" first because recycled rows would otherwise show the previous item's count
	 * while loading. Without permission an empty Disposable keeps the bind/register chain uniform.
	 * Load errors are only printed, so the dash stays.
	 */
	private fun showContactAmount(data: AutorespondersContract.AutoresponderData, textView: TextView) {
		textView.text = "-"
		(if (data.grantedReadEmailAnalytics) data.contactAmountSingle
			.subscribe(Consumer { number -> textView.text = number.toString() }, Consumer { it.printStackTrace() })
		else Disposables.empty())
			.bind(textView)
			.register(presenter)
	}

	override fun showMoreMenuOnView(clickedView: View, autoresponder: Autoresponder, permissionInfo: AutorespondersContract.PermissionInfo) {
		// Menu entries depend on the autoresponder and the permission info; each selection goes to
		// onMenuClick and returns true to mark it handled.
		PopupMenu(clickedView.context, clickedView).run {
			menuInflater.prepareAutoresponderMenu(clickedView.context, menu, autoresponder, permissionInfo)
			setOnMenuItemClickListener { item ->
				onMenuClick(item, autoresponder)
				true
			}
			show()
		}
	}

	override fun showFab() {
		fabView.show()
	}

	override fun show(items: List<AutorespondersContract.AutoresponderData>) {
		adapter.updateData(items)
		// The empty view appears only for an empty list; its wording comes from the last
		// setEmptyText call.
		emptyTextView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
	}

	override fun refreshFinished() {
		pullDownRefreshView.isRefreshing = false
	}

	override fun showProgress() {
		// showNow adds the dialog synchronously under LOADING_TAG, so a following hideProgress can
		// find it at once.
		ProgressDialogFragment_.builder().indeterminate(true).build().showNow(childFragmentManager, LOADING_TAG)
	}

	/**
	 * Casting the lookup result to a non-null type throws if no dialog with this tag was shown
	 * first.
	 */
	override fun hideProgress() {
		(childFragmentManager.findFragmentByTag(LOADING_TAG) as ProgressDialogFragment).hide()
	}

	override fun showDeleteDialog(autoresponder: Autoresponder) {
		// Deletion runs only from the dialog's callback, never directly from the menu.
		MaterialDialogUtils.showYesNoDialog(context!!, R.string.this_message_will_be_deleted,
				MaterialDialog.SingleButtonCallback { _, _ -> presenter.deleteAutoresponder(autoresponder) })
	}

	/**
	 * Ids not listed here are ignored. The report action gets a title formatted with the
	 * autoresponder's name.
	 */
	private fun onMenuClick(item: MenuItem, autoresponder: Autoresponder) {
		when (item.itemId) {
			R.id.autoresponder_details_turn_on_off -> presenter.turnOnOffAutoresponder(autoresponder)
			R.id.autoresponder_details_report -> presenter.reportAutoresponder(
				getString(R.string.report_for, autoresponder.name), autoresponder)
			R.id.autoresponder_details_pin -> presenter.pinAutoresponder(autoresponder)
			R.id.autoresponder_details_edit -> presenter.editAutoresponder(autoresponder)
			R.id.autoresponder_details_delete -> presenter.onDeleteAutoresponderClicked(autoresponder)
		}
	}

	override val screenName get() = "Autoresponders list"

	companion object {
		private const val LOADING_TAG = "loading"

		@JvmStatic
		fun create(filter: String): AutorespondersFragment {
			val fragment = AutorespondersFragment()
			val args = Bundle()
			args.putString("filter", filter)
			fragment.arguments = args
			return fragment
		}
	}
}
