/*
 * Shows a paged contact list with search, sort, filter chips and a saved-search chip, and passes
 * every decision to the presenter while acting as the View side of an MVP pair. onViewBound wires
 * the sort and filter buttons, the floating action button, the RecyclerView and scroll-based FAB
 * hiding, and initSearch wires the search box. Selection state lives in the presenter, and the
 * fragment reacts to onContactSelected and onLastContactDeselected by recolouring the app bar,
 * swapping the FAB and rebuilding the options menu. The presenter pushes results back through
 * updateContactsList and updateChips, and Endless asks it for the next page when the list end is
 * reached.
 */
package com.melmeren.getresponse.ui.contacts.lists.base

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.kubatatami.richedittext.other.TextWatcherAdapter
import com.github.ybq.endless.Endless
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.Contact
import com.melmeren.getresponse.api.rest.models.contacts.SavedSearch
import com.melmeren.getresponse.api.rest.models.sort.SortBy
import com.melmeren.getresponse.extensions.gone
import com.melmeren.getresponse.extensions.getDefaultLongDate
import com.melmeren.getresponse.extensions.removeFromParent
import com.melmeren.getresponse.extensions.setGone
import com.melmeren.getresponse.extensions.setOnClickListener
import com.melmeren.getresponse.extensions.showContactSearch
import com.melmeren.getresponse.extensions.showGravatar
import com.melmeren.getresponse.extensions.showKeyboard
import com.melmeren.getresponse.fragments.base.HasTitle
import com.melmeren.getresponse.fragments.dialogs.ProgressDialogFragment
import com.melmeren.getresponse.fragments.dialogs.ProgressDialogFragment_
import com.melmeren.getresponse.models.filters.Filter
import com.melmeren.getresponse.ui.base.BaseMvpFragment
import com.melmeren.getresponse.ui.base.SlimSectionedAdapter
import com.melmeren.getresponse.utils.ui.FabUtils
import com.melmeren.getresponse.views.chips.ChipView_
import com.melmeren.getresponse.views.fab.BetterFloatingItem
import com.melmeren.getresponse.views.image.FlipImageView

import kotlinx.android.synthetic.main.fragment_new_contacts_list.*

import net.idik.lib.slimadapter.viewinjector.IViewInjector

abstract class BaseContactListFragment :
    BaseMvpFragment<BaseContactListContract.View, BaseContactListContract.Presenter>(),
    BaseContactListContract.View,
    HasTitle,
    HasContactFilter,
    HasSavedSearch {

    override val layoutId = R.layout.fragment_new_contacts_list
    /**
     * Holds the one FAB currently attached; the enable methods detach the previous one from its
     * parent before replacing it.
     */
    private var fabView: BetterFloatingItem? = null
    /**
     * Assigned in onCreateOptionsMenu only when the overflow menu is inflated, otherwise it stays
     * null.
     */
    private var savedSearchMenuItem: MenuItem? = null

    /**
     * When a subclass returns false, tapping a contact toggles its selection instead of opening
     * it, and the app bar keeps its colour during selection.
     */
    open fun shouldAllowContactOpen(): Boolean {
        return true
    }

    companion object {
        /**
         * hideProgress finds the dialog by this same tag, so both calls must use it.
         */
        private const val LOADING_TAG = "loading"
    }

    // Section label for the fast scroller, based on the current sort field
    private val adapter = SlimSectionedAdapter { position ->
        val item = getItem(position) as? Contact
        // Non-contact rows such as the loading footer get an empty label; sorted by name, "Anna"
        // gives "An".
        item?.let { contact ->
            when (presenter.getSearchInfo().sortBy) {
                SortBy.NAME -> contact.name.take(2)
                SortBy.EMAIL -> contact.email.take(2)
                SortBy.CREATED_ON -> contact.createdOn.getDefaultLongDate()
                else -> ""
            }
        } ?: ""
    }

    /**
     * Created in setupRecyclerView, so it is null until the view is bound; updateContactsList
     * therefore calls it through ?.run.
     */
    private var endless: Endless? = null

    override val subtitle: String?
        get() {
            // Uses the HasTitle implementation of subtitle rather than one from another supertype.
            return super<HasTitle>.subtitle
        }

    override fun getCustomToolbar(): Toolbar = contactsActionbar

    open fun shouldShowOverFlowMenu(): Boolean {
        return false
    }

    /**
     * The FAB is built on the fragment's root view, which must be a ViewGroup; the scroll listener
     * reads fabView at scroll time, so FABs swapped in later are still hidden and shown.
     */
    override fun onViewBound() {
        setHasOptionsMenu(true)
        contactsSortBy.setOnClickListener {
            // The popup marks the current sort field and order, and the chosen pair is handed to
            // presenter.updateSort.
            PopupMenu(ContextThemeWrapper(context, R.style.AppThemeBluePopup), contactsSortBy).showContactSearch(
                presenter.getSearchInfo().sortBy, presenter.getSearchInfo().sortOrder,
                presenter::updateSort
            )
        }
        contactsFilter.setOnClickListener {
            presenter.onFilterClick()
        }
        showFabInBasicState()
        setupRecyclerView()
        initScrollListener()
    }

    /**
     * Returns true only when a selection existed, so back clears the selection instead of leaving;
     * the flag is read before onLastContactDeselected clears it.
     */
    override fun onBack(): Boolean {
        val hasSelectedContacts = presenter.hasSelectedContacts()
        if (presenter.hasSelectedContacts()) {
            onLastContactDeselected()
        }
        return hasSelectedContacts
    }

    /**
     * Selection is cleared before notifyDataSetChanged so rebound rows show gravatars instead of
     * ticks, and before showFabInBasicState, which checks hasSelectedContacts.
     */
    override fun onLastContactDeselected() {
        if (shouldAllowContactOpen()) {
            animateAppbarBackground(R.color.actionbar_color)
        }
        presenter.clearSelectedContacts()
        adapter.notifyDataSetChanged()
        showFabInBasicState()
        // Rebuilds the menu so the "N selected" title gives way to the normal menu.
        mainActivity.invalidateOptionsMenu()
    }

    /**
     * Invalidating the menu makes onCreateOptionsMenu run again and show the selected count as the
     * title.
     */
    override fun onContactSelected() {
        mainActivity.invalidateOptionsMenu()
        if (shouldAllowContactOpen()) {
            animateAppbarBackground(R.color.action_mode_background)
        }
        showFabInContactSelectedState()
    }

    /**
     * Animates from the app bar's current colour, which requires its background to be a
     * ColorDrawable; the duration is the default of a fresh ValueAnimator.
     */
    private fun animateAppbarBackground(@ColorRes colorResId: Int) {
        val anim = ObjectAnimator.ofObject(
            appbar,
            "backgroundColor",
            ArgbEvaluator(),
            (appbar.background as ColorDrawable).color,
            ContextCompat.getColor(context!!, colorResId)
        ).setDuration(ValueAnimator().duration.toLong())
        anim.startDelay = 0
        anim.start()
    }

    /**
     * Two separate checks: the add-contact FAB when allowed and nothing is selected, and the
     * newsletter FAB only when the add-contact FAB is not allowed. An existing FAB of the right
     * kind is shown again instead of rebuilt. Example: add-contact false and send-message true
     * gives the newsletter FAB.
     */
    private fun showFabInBasicState() {
        if (presenter.shouldShowAddContactFab && !presenter.hasSelectedContacts()) {
            if (FabUtils.isAddContactFab(fabView)) {
                fabView!!.show(true)
            } else {
                enableAddContactFab()
            }
        }
        if (presenter.shouldShowSendMessageFab && !presenter.shouldShowAddContactFab) {
            if (FabUtils.isSendNewsletterView(fabView)) {
                fabView!!.show(true)
            } else {
                enableSendNewsletterFab()
            }
        }
    }


    /**
     * On selection, the newsletter FAB replaces any other FAB when sending is allowed; otherwise
     * the current FAB is left untouched.
     */
    private fun showFabInContactSelectedState() {

        if (presenter.shouldShowSendMessageFab && presenter.hasSelectedContacts()) {
            if (FabUtils.isSendNewsletterView(fabView)) {
                fabView!!.show(true)
            } else {
                enableSendNewsletterFab()
            }
        }
    }



    private fun initScrollListener() {
        contactsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A positive dy means the user is scrolling toward later items; dy of zero counts
                // as scrolling up and shows the FAB.
                if (dy > 0) {
                    // Scroll Down
                    fabView?.hide(true)
                } else {
                    // Scroll Up
                    fabView?.show(true)
                }
            }
        })
    }

    /**
     * Focus and keyboard come up when either the flag is set or initial text is given. The text
     * watcher is registered before the initial setText, so that text also reaches
     * presenter.onSearchTextChange.
     */
    override fun initSearch(startWithTextSearch: Boolean, startWithText: String?) {
        contactsSearch.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus)
                presenter.onSearchTextFocus()
        }

        if (startWithTextSearch || startWithText != null) {
            contactsSearch.requestFocus()
            activity?.showKeyboard()
        }
        contactsSearch.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(editable: Editable?) {
                presenter.onSearchTextChange(editable!!.toString())
            }
        })
        clearSearch.setOnClickListener {
            // Setting empty text fires the watcher, so the presenter receives "" as the new search
            // text.
            contactsSearch.setText("")
        }
        startWithText?.let {
            contactsSearch.setText(it)
            // Moves the cursor to the end of the prefilled text.
            contactsSearch.setSelection(it.length)
        }
    }

    override fun updateClearSearchVisibility(visible: Boolean) {
        clearSearch.setGone(!visible)
    }

    /**
     * Three states: with a selection the title shows the count and no items are inflated;
     * otherwise the overflow menu appears only if the subclass allows it; else the menu stays
     * empty.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (presenter.hasSelectedContacts()) {
            customToolbar.title = getString(R.string.selected_, presenter.getSelectedContactAmount().toString())
            customToolbar.subtitle = null
        } else if (shouldShowOverFlowMenu()) {
            inflater.inflate(R.menu.contacts_list, menu)
            menu.findItem(R.id.saved_searches).apply {
                setOnClickListener {
                    presenter.onSavedSearchClick()
                }
                savedSearchMenuItem = this
            }
            menu.findItem(R.id.menu_imports).apply {
                setOnClickListener {
                    presenter.onImportsClick()
                }
            }
        }
    }



    private fun enableAddContactFab() {
        (fabView as? View)?.removeFromParent()

        // The created view must be a BetterFloatingItem for the cast to succeed.
        fabView = FabUtils.createAddContactFab(view as ViewGroup, {
            presenter.onFabClicked(it)
        }) as BetterFloatingItem
    }

    private fun enableSendNewsletterFab() {
        (fabView as? View)?.removeFromParent()

        // The three callbacks handle expanding the menu, creating a new message and picking a
        // saved message.
        fabView = FabUtils.createSendNewsletterView(view as ViewGroup, {
            presenter.onSendMessageExpand()
        }, {
            presenter.onCreateNewMessage()
        }, {
            presenter.onSelectFromSavedMessages()
        }) as BetterFloatingItem
    }

    private fun setupRecyclerView() {
        contactsList.layoutManager = LinearLayoutManager(context)
        // Each row binds name, email and a day-of-cycle badge: null hides the badge, 150 shows
        // "99+" and 7 shows "7".
        adapter
            .register<Contact>(R.layout.item_contact_new) { contact, injector ->
                injector
                    .text(
                        R.id.contactName,
                        if (contact.hasName()) {
                            // Contacts without a name show "-" instead.
                            contact.name
                        } else {
                            "-"
                        }
                    )
                    .text(R.id.contactEmail, contact.email)
                    .gone(R.id.contactCycle, contact.dayOfCycle == null)
                    .text(R.id.contactCycle, contact.dayOfCycle?.let { if (it > 99) "99+" else it.toString() } ?: "")
                    .clicked(R.id.contactContainer) { view ->
                        onContactClicked(view.findViewById(R.id.contactTick), contact)
                    }
                    .longClicked(R.id.contactContainer) { view ->
                        onContactSelected(view.findViewById(R.id.contactTick), contact)
                        // Returning true consumes the long click so the normal click handler does
                        // not also run.
                        true
                    }
                    .with(
                        R.id.contactTick,
                        IViewInjector.Action<FlipImageView> {
                            // The tick image shows a check mark when selected and the contact's
                            // gravatar otherwise; setVisibleImage sets the start state from the
                            // presenter so recycled rows match the current selection.
                            it.onSelectedSelected = { imageView ->
                                imageView.setImageResource(R.drawable.ic_action_tick)
                            }
                            it.onDeSelectedSelected = { imageView ->
                                imageView.showGravatar(
                                    contact.email,
                                    R.drawable.ic_account_circle,
                                    true
                                )
                            }
                            it.setVisibleImage(presenter.isContactSelected(contact))
                        })
                    .clicked(R.id.contactTick) { view ->
                        onContactSelected(view as? FlipImageView, contact)
                    }
            }
            .enableDiff()
            .attachTo(contactsList)
        // Endless adds the footer view and calls the listener when the end of the list is reached;
        // updateContactsList later calls loadMoreComplete.
        endless = Endless.applyTo(
            contactsList,
            layoutInflater.inflate(R.layout.footer_contacts, contactsList, false)
        ).apply {
            setLoadMoreListener {
                presenter.downloadNextPage()
            }
        }
    }


    /**
     * A tap opens the contact unless the subclass disallows it, in which case the tap toggles
     * selection.
     */
    private fun onContactClicked(view: FlipImageView, contact: Contact) {
        if (shouldAllowContactOpen()) {
            presenter.onContactClicked(contact)
        } else {
            onContactSelected(view, contact)
        }
    }

    private fun onContactSelected(view: FlipImageView?, contact: Contact) {
        // The new state is computed from the presenter before it toggles the contact, so the flip
        // animation matches the result.
        view?.updateState(!presenter.isContactSelected(contact))
        presenter.onContactSelected(contact)
    }

    override fun updateContactsList(contacts: List<Contact>, totalItems: Int) {
        contactsNo.setGone(false)
        // Negative totals are clamped, so -1 is shown as 0 contacts.
        contactsNo.text = getString(R.string._contacts, Math.max(0, totalItems))
        adapter.updateData(contacts)
        // Ends the pending load and passes the total so Endless knows how many items exist.
        endless?.run {
            loadMoreComplete()
            setTotalItemCount(totalItems)
        }
    }

    override fun replaceFilter(filter: Filter, position: Int) {
        presenter.replaceSearchFilter(filter, position)
    }

    override fun addFilter(currentFilter: Filter) {
        presenter.addSearchFilter(currentFilter)
    }

    override fun setSavedSearch(savedSearch: SavedSearch) {
        presenter.setSavedSearch(savedSearch)
    }

    /**
     * The chips are rebuilt from scratch on each call. A saved search hides the search, sort and
     * filter controls and shows only its own chip, and the filter list is then ignored.
     */
    override fun updateChips(filters: List<Filter>, savedSearch: SavedSearch?) {
        contactsFilterChips.removeAllViews()
        contactsSearch.setGone(savedSearch != null)
        contactsMagIcon.setGone(savedSearch != null)
        contactsSortBy.setGone(savedSearch != null)
        contactsFilter.setGone(savedSearch != null)
        if (savedSearch != null) {
            addSavedSearchView(savedSearch)
        } else {
            filters.forEach {
                addFilterView(it)
            }
        }
    }

    private fun addSavedSearchView(savedSearch: SavedSearch) {
        ChipView_.build(context, null)
            .onChipClick {
                presenter.onSavedSearchChipClick()
            }
            .onCloseClick {
                presenter.onSavedSearchChipCloseClick()
            }
            .setText(getString(R.string.saved_search_, savedSearch.name))
            .attachToView(contactsFilterChips)
    }

    private fun addFilterView(filter: Filter) {
        ChipView_.build(context, null)
            .onChipClick {
                presenter.onFilterChipClick(filter)
            }
            .onCloseClick {
                presenter.onFilterCloseClick(filter)
            }
            .setText(filter.getText(context!!))
            .attachToView(contactsFilterChips)
    }


    override fun showContactsLoader() {
        // Child 1 is the loading indicator and child 0 the magnifier icon.
        contactsMagIcon.displayedChild = 1
    }

    override fun hideContactsLoader() {
        contactsMagIcon.displayedChild = 0
    }

    /**
     * showNow adds the dialog at once, so hideProgress can find it by tag straight away.
     */
    override fun showProgress() {
        ProgressDialogFragment_.builder()
            .indeterminate(true)
            .build()
            .showNow(childFragmentManager, LOADING_TAG)
    }

    /**
     * Must follow showProgress, because the cast expects a dialog under LOADING_TAG.
     */
    override fun hideProgress() {
        (childFragmentManager.findFragmentByTag(LOADING_TAG) as ProgressDialogFragment).hide()
    }
}
