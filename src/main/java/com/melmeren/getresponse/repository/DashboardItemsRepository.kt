package com.melmeren.getresponse.repository

import android.content.Context

import com.melmeren.getresponse.api.rest.models.Autoresponder
import com.melmeren.getresponse.api.rest.models.Form
import com.melmeren.getresponse.api.rest.models.LandingPage
import com.melmeren.getresponse.models.lists.AutoresponderPinList
import com.melmeren.getresponse.models.lists.FormPinList
import com.melmeren.getresponse.models.lists.LandingPagePinList
import com.melmeren.getresponse.utils.PersistUtils

class DashboardItemsRepository(private val context: Context) {

    /**
     * Reports the state of an item after it was toggled.
     */
    enum class ToggleState {
        REMOVED,
        ADDED
    }

    fun getPinedLandingPages() = PersistUtils.get(context, LandingPagePinList::class.java)

    fun getPinedAutoresponders() = PersistUtils.get(context, AutoresponderPinList::class.java)

    fun getPinedForms() = PersistUtils.get(context, FormPinList::class.java)

    /**
     * Each call loads the list through PersistUtils, toggles the entry in the list it returns and
     * saves that list back.
     */
    fun toggleLandingPagesPin(landingPage: LandingPage) = getPinedLandingPages().toggleItem(landingPage.id, context)

    fun toggleFormPin(form: Form) = getPinedForms().toggleItem(form.id, context)

    fun toggleAutoResponderPin(autoResponder: Autoresponder) = getPinedAutoresponders().toggleItem(autoResponder.id, context)

    fun isLandingPagePined(landingPage: LandingPage) = getPinedLandingPages().contains(landingPage.id)

    fun isFormPined(form: Form) = getPinedForms().contains(form.id)

    fun isAutoresponderPined(autoResponder: Autoresponder) = getPinedAutoresponders().contains(autoResponder.id)
}

/**
 * Removes the item if present, otherwise adds it, then saves the list so the pin outlives the
 * process. The returned state tells which happened. Only the first matching entry is removed.
 */
private fun ArrayList<String>.toggleItem(item: String, context: Context): DashboardItemsRepository.ToggleState {
    return (if (this.contains(item)) {
        this.remove(item)
        DashboardItemsRepository.ToggleState.REMOVED
    } else {
        this.add(item)
        DashboardItemsRepository.ToggleState.ADDED
    }).also { PersistUtils.save(context, this) }
}
