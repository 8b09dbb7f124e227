package com.melmeren.getresponse.ui.contacts.filter

/**
 * Kind of the last step of the filter creator: free text, a list to pick from, or a date.
 */
enum class FilterValueScreenType {
    FREE, LIST, DATE
}
