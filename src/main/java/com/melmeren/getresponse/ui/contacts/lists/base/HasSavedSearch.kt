/*
 * Lets a screen take a chosen saved search to apply.
 */
package com.melmeren.getresponse.ui.contacts.lists.base

import com.melmeren.getresponse.api.rest.models.contacts.SavedSearch

interface HasSavedSearch {

    fun setSavedSearch(savedSearch: SavedSearch)

}
