/*
 * Builds floating action buttons and menus for a host ViewGroup. Each factory inflates the shared
 * menu_base layout, inflates the button or menu into it, adds the base to the host and returns the
 * inner view so the caller can control it. Menus take the base's background view as their expand
 * layer and get a FabPlusAnimator for the plus icon. The two type checks tell callers which kind a
 * given BetterFloatingItem is.
 */
package com.melmeren.getresponse.utils.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import com.getbase.floatingactionbutton.FloatingActionButton
import com.melmeren.getresponse.R
import com.melmeren.getresponse.views.fab.BetterFloatingActionButton
import com.melmeren.getresponse.views.fab.BetterFloatingActionsMenu
import com.melmeren.getresponse.views.fab.BetterFloatingItem

object FabUtils {

    /**
     * Accepts any layout; the expand layer and animator are set only when the inflated root is a
     * BetterFloatingActionsMenu, and any other view is added without them.
     */
    @Deprecated("Old method", ReplaceWith("createAddContactFab or createSendNewsletterView"))
    fun createMenuView(view: ViewGroup, @LayoutRes layoutId: Int): View {
        val inflater = LayoutInflater.from(view.context)

        // Passing the parent with attachToRoot false gives the child layout params from that
        // parent without adding it, so the explicit addView calls below are what attach the views.
        val baseView = inflater.inflate(R.layout.menu_base, view, false) as ViewGroup
        val contentView = inflater.inflate(layoutId, baseView, false)

        if (contentView is BetterFloatingActionsMenu) {
            contentView.setExpandLayer(baseView.findViewById(R.id.menu_base_background))
            contentView.setPlusAnimator(FabPlusAnimator(contentView))
        }

        baseView.addView(contentView)
        view.addView(baseView)
        return contentView
    }


    /**
     * A single button with no expand layer or animator; clicks are forwarded to the lambda with
     * the clicked view.
     */
    fun createAddContactFab(view: ViewGroup,
                            onClickListener: (View) -> Unit): BetterFloatingActionButton {
        val inflater = LayoutInflater.from(view.context)
        val baseView = inflater.inflate(R.layout.menu_base,
                                        view, false) as ViewGroup
        val fab = inflater.inflate(R.layout.fab_add,
                                   baseView, false) as BetterFloatingActionButton

        fab.setOnClickListener { clickedView -> onClickListener(clickedView) }

        baseView.addView(fab)
        view.addView(baseView)
        return fab
    }


    fun createSendNewsletterView(view: ViewGroup,
                                 onExpand: () -> Unit,
                                 onCreateNewMessage: () -> Unit,
                                 onSelectFromSavedMessages: () -> Unit): BetterFloatingActionsMenu {
        val inflater = LayoutInflater.from(view.context)
        val baseView = inflater.inflate(R.layout.menu_base,
                                        view, false) as ViewGroup
        val fabView = inflater.inflate(R.layout.fab_resend,
                                       baseView, false) as BetterFloatingActionsMenu

        fabView.setExpandLayer(baseView.findViewById(R.id.menu_base_background))
        fabView.setPlusAnimator(FabPlusAnimator(fabView))

        // The onExpand lambda is hooked to the menu's FloatingActionsClickListener, and the
        // listener's argument is ignored.
        fabView.setFloatingActionsClickListener(BetterFloatingActionsMenu.FloatingActionsClickListener { onExpand() })

        // Each sub-action collapses the menu before running its callback, so the menu closes
        // whichever option is picked.
        fabView.findViewById<FloatingActionButton>(R.id.menu_newsletter_open_click_create_new_message).
                setOnClickListener {
                    fabView.collapse()
                    onCreateNewMessage()
                }

        fabView.findViewById<FloatingActionButton>(R.id.menu_newsletter_open_click_select_from_saved_messages).
                setOnClickListener {
                    fabView.collapse()
                    onSelectFromSavedMessages()
                }
        baseView.addView(fabView)
        view.addView(baseView)

        // Collapsing once the menu is in the host leaves it closed when first shown.
        fabView.collapse()
        return fabView
    }

    /**
     * A null argument returns false, because an is check on null is false.
     */
    fun isSendNewsletterView(view: BetterFloatingItem?): Boolean {
        return view is BetterFloatingActionsMenu
    }

    fun isAddContactFab(view: BetterFloatingItem?): Boolean {
        return view is BetterFloatingActionButton
    }
}
