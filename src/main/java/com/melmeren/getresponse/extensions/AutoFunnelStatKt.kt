/*
 * Maps an autofunnel statistic's name to its label string resource and display suffix.
 */
package com.melmeren.getresponse.extensions

import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.autofunnel.AutoFunnelStat

fun AutoFunnelStat.text(): Int? {
    // Unknown names give null, so callers must handle a missing label.
    return when (name) {
        "successRatio" -> R.string.success_ratio
        "listGrowth" -> R.string.autofunnel_list_growth
        "uniqueVisitors" -> R.string.unique_visitors
        "newContacts" -> R.string.new_contacts
        "customers" -> R.string.customers
        "totalPageViews" -> R.string.total_page_views
        else -> null
    }
}

/**
 * Only successRatio is shown as a percentage.
 */
fun AutoFunnelStat.suffix() = if (name == "successRatio") "%" else ""
