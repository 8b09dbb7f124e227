/*
 * Extension helpers that build and wire Android menus: detail menus for autoresponders and
 * newsletters, a search action, and a contact sort popup. The detail menus show or hide items by
 * permission and item state. The search action pushes query text into a BehaviorSubject. The sort
 * popup maps checked items to SortBy/SortOrder pairs. Each helper inflates first and then looks
 * items up by id, so every id used must exist in the inflated resource or findItem returns null.
 */
package com.melmeren.getresponse.extensions

import android.content.Context
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.Autoresponder
import com.melmeren.getresponse.api.rest.models.Newsletter
import com.melmeren.getresponse.api.rest.models.Status
import com.melmeren.getresponse.api.rest.models.sort.SortBy
import com.melmeren.getresponse.api.rest.models.sort.SortOrder
import com.melmeren.getresponse.models.lists.AutoresponderPinList
import com.melmeren.getresponse.ui.autoresponders.AutorespondersContract
import com.melmeren.getresponse.ui.newsletters.page.newsletters.NewslettersPageContract
import com.melmeren.getresponse.utils.PersistUtils
import io.reactivex.Completable
import io.reactivex.subjects.BehaviorSubject

/**
 * The listener always returns true after running the action, marking the click as consumed so it
 * is not handled further.
 */
inline fun MenuItem.setOnClickListener(crossinline action: () -> Unit) {
    setOnMenuItemClickListener {
        action()
        true
    }
}

fun MenuInflater.prepareAutoresponderMenu(
    context: Context,
    menu: Menu,
    autoresponder: Autoresponder,
    permissionInfo: AutorespondersContract.PermissionInfo
) {
    inflate(R.menu.autoresponder_details, menu)

    // Icon and title both test the same pin list for autoresponder.id, so they always agree on pin
    // versus unpin.
    val pinList: AutoresponderPinList = PersistUtils.get(context, AutoresponderPinList::class.java)
    menu.findItem(R.id.autoresponder_details_pin)
        .setIcon(if (pinList.contains(autoresponder.id)) R.drawable.actionbar_unpin else R.drawable.actionbar_pin)
    menu.findItem(R.id.autoresponder_details_pin)
        .setTitle(if (pinList.contains(autoresponder.id)) R.string.unpin_from_dashboard else R.string.pin_on_dashboard)

    menu.findItem(R.id.autoresponder_details_turn_on_off)
        .setTitle(if (autoresponder.status == Status.ENABLED) R.string.turn_off else R.string.turn_on)

    // Items are only hidden here, never re-shown, so anything not touched keeps the visibility
    // declared in the menu resource.
    if (!permissionInfo.grantedReadManageAutoresponders) {
        menu.findItem(R.id.autoresponder_details_turn_on_off).isVisible = false
        menu.findItem(R.id.autoresponder_details_delete).isVisible = false
    }
    if (!permissionInfo.grantedWriteEmailAnalytics) {
        menu.findItem(R.id.autoresponder_details_report).isVisible = false
    }
    // Edit is only ever switched on here; when either condition fails its visibility stays as the
    // resource declares it.
    if (autoresponder.isEditable && permissionInfo.grantedWriteManageAutoresponders) {
        menu.findItem(R.id.autoresponder_details_edit).isVisible = true
    }

    // Pin visibility is set unconditionally from the read-analytics permission, regardless of pin
    // state.
    menu.findItem(R.id.autoresponder_details_pin).isVisible = permissionInfo.grantedReadEmailAnalytics
}

fun MenuInflater.prepareNewsletterMenu(
    menu: Menu,
    newsletter: Newsletter,
    permissionInfo: NewslettersPageContract.PermissionInfo,
    forceDraft: Boolean = false
) {
    // Delivered is tested before scheduled, and forceDraft skips both, so a delivered newsletter
    // with forceDraft = true gets the drafts menu.
    when {
        newsletter.isDelivered && !forceDraft -> {
            inflate(R.menu.delivered_details, menu)
            // Reuse stays hidden for V3-editor newsletters even when canReuse is true.
            menu.findItem(R.id.delivered_details_reuse).isVisible = newsletter.editorEngine != Newsletter.EDITOR_ENGINE_V3 && permissionInfo.canReuse
            menu.findItem(R.id.delivered_details_report).isVisible = permissionInfo.grantedWriteEmailAnalytics
        }
        newsletter.isScheduled && !forceDraft -> inflate(R.menu.scheduled_details, menu)
        else -> {
            inflate(R.menu.drafts_details, menu)
            // In the drafts menu, reuse is gated on canSend, not canReuse.
            menu.findItem(R.id.drafts_details_reuse).isVisible = permissionInfo.canSend
        }
    }
}

/**
 * The Completable only installs listeners on subscribe and never completes or errors here; query
 * text reaches callers through the subject, and disposing detaches the query listener.
 */
fun MenuInflater.prepareSearch(menu: Menu, subject: BehaviorSubject<String>, onSearchExpand: () -> Unit): Completable =
    Completable.create { emitter ->
        inflate(R.menu.search, menu)
        val item = menu.findItem(R.id.search)
        val searchView = item.actionView as SearchView
        // This restores a previous non-empty search after a menu rebuild. Because it runs before
        // either listener is attached, expanding does not call onSearchExpand and setQuery does
        // not re-emit into the subject.
        if (!subject.value.isNullOrEmpty()) {
            item.expandActionView()
            searchView.setQuery(subject.value, false)
        }
        item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                onSearchExpand()
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean = true
        })
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit handling to the SearchView's default behaviour.
            override fun onQueryTextSubmit(query: String): Boolean = false

            override fun onQueryTextChange(newText: String): Boolean {
                // A menu rebuild collapses this item before dropping it, and the collapse empties
                // the query: an emptied query counts only if the item is still in the menu after.
                if (newText.isNotEmpty()) subject.onNext(newText)
                else searchView.post { if (menu.findItem(R.id.search) === item) subject.onNext(newText) }
                return true
            }
        })
        // Only the query listener is removed on dispose; the expand listener stays on the item.
        emitter.setCancellable { searchView.setOnQueryTextListener(null) }
    }

/**
 * Checks the item matching the current sort and maps a tapped item back to a pair for the action.
 * An unmatched combination preselects name ascending.
 */
fun PopupMenu.showContactSearch(sortBy: SortBy, sortOrder: SortOrder, action: (SortBy, SortOrder) -> Unit) {
    inflate(R.menu.sort_by)
    val selectedItem = when {
        sortBy == SortBy.NAME && sortOrder == SortOrder.ASC -> R.id.sort_by_name_asc
        sortBy == SortBy.NAME && sortOrder == SortOrder.DESC -> R.id.sort_by_name_desc
        sortBy == SortBy.EMAIL && sortOrder == SortOrder.ASC -> R.id.sort_by_email_asc
        sortBy == SortBy.EMAIL && sortOrder == SortOrder.DESC -> R.id.sort_by_email_desc
        sortBy == SortBy.CREATED_ON && sortOrder == SortOrder.ASC -> R.id.sort_by_date_asc
        sortBy == SortBy.CREATED_ON && sortOrder == SortOrder.DESC -> R.id.sort_by_date_desc
        else -> R.id.sort_by_name_asc
    }
    menu.findItem(selectedItem).isChecked = true
    // Taps on ids not listed call no action but still report the click as handled.
    setOnMenuItemClickListener {
        when (it.itemId) {
            R.id.sort_by_name_asc -> action(SortBy.NAME, SortOrder.ASC)
            R.id.sort_by_name_desc -> action(SortBy.NAME, SortOrder.DESC)
            R.id.sort_by_email_asc -> action(SortBy.EMAIL, SortOrder.ASC)
            R.id.sort_by_email_desc -> action(SortBy.EMAIL, SortOrder.DESC)
            R.id.sort_by_date_asc -> action(SortBy.CREATED_ON, SortOrder.ASC)
            R.id.sort_by_date_desc -> action(SortBy.CREATED_ON, SortOrder.DESC)
        }
        true
    }
    // show() comes last so the checked state and the listener are in place before the popup
    // appears.
    show()
}
