/*
 * Holds the newsletters screen's mode, read from the arguments Bundle, and decides when the create
 * button shows and what it does. bind has to run before the fragment reads isInSelectMode or
 * builds tab pages. Until then contactsIds and newslettersGroup are null and the autoresponder
 * flag is false.
 */
package com.melmeren.getresponse.ui.newsletters

import android.os.Bundle
import android.view.View
import com.melmeren.getresponse.models.NewslettersGroup
import com.melmeren.getresponse.models.ga.GAAction
import com.melmeren.getresponse.models.ga.GACategory
import com.melmeren.getresponse.ui.base_tab_search.BaseTabSearchPresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.utils.ga.AnalyticsUtils

class NewslettersPresenter(
        private val navigation: GrNavigation,
        private val analyticsUtils: AnalyticsUtils
) : BaseTabSearchPresenter(analyticsUtils) {
    companion object {
        const val KEY_CONTACTS_IDS = "contactsIds"
        const val KEY_NEWSLETTERS = "newsletters"
        const val KEY_IS_AUTORESPONDER_CREATOR = "isAutoresponder"

        /**
         * The split-test tab exists only outside select mode, where it sits fourth after
         * delivered, scheduled and drafts.
         */
        private const val POSITION_SPLIT_TEST = 3
    }

    /**
     * For example, an empty contacts set with the flag false still counts as select mode.
     */
    val isInSelectMode: Boolean
        get() = contactsIds != null || isAutoresponderCreator

    var contactsIds: HashSet<String>? = null
        private set

    var newslettersGroup: NewslettersGroup? = null
        private set

    var isAutoresponderCreator: Boolean = false
        private set

    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        // The safe cast turns a missing key or a value of another type into null instead of
        // throwing.
        contactsIds = extras.getSerializable(KEY_CONTACTS_IDS) as? HashSet<String>
        newslettersGroup = extras.getSerializable(KEY_NEWSLETTERS) as? NewslettersGroup
        isAutoresponderCreator = extras.getBoolean(KEY_IS_AUTORESPONDER_CREATOR)
        // The fields are assigned before the base bind, so any work the base class does there
        // already sees them.
        super.bind(extras, savedInstanceState)
    }

    override fun onTabSelected(position: Int, screenName: String, tabName: String) {
        super.onTabSelected(position, screenName, tabName)
        // For example, position 3 outside select mode hides the FAB, and select mode hides it on
        // every tab.
        view.showFab(!isInSelectMode && position != POSITION_SPLIT_TEST)
    }

    fun onFabClicked(fabView: View) {
        // The tap is logged before navigating, and the FAB is passed on to serve as the start
        // point of the transition animation.
        analyticsUtils.sendEvent(view.screenName, GACategory.UI_ACTION, GAAction.BUTTON_PRESS, "createNewMessage")
        navigation.openStep1Newsletter(startAnimationView = fabView)
    }
}
