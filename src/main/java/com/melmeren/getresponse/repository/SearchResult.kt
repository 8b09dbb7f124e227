/*
 * Pairs a contact list with a count; EMPTY holds an empty list and zero.
 */
package com.melmeren.getresponse.repository

import com.melmeren.getresponse.api.rest.models.Contact

data class SearchResult(val contacts: List<Contact>, val totalCount: Int) {

    companion object {
        val EMPTY = SearchResult(listOf(), 0)
    }

}
