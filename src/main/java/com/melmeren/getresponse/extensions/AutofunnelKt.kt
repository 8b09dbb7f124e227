/*
 * Maps an autofunnel's type string to an icon, a label and type checks; free and paid webinars
 * share one icon, as do both sales variants.
 */
package com.melmeren.getresponse.extensions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.autofunnel.Autofunnel

@DrawableRes
fun Autofunnel.icon(): Int {
    // An unknown type returns 0, which is not a valid resource ID.
    return when (type) {
        "lead" -> R.drawable.ic_lead_funnel

        "sales" -> R.drawable.ic_sales_funnel

        "webinar_free" -> R.drawable.ic_webinar_funnel

        "webinar_paid" -> R.drawable.ic_webinar_funnel

        "sales_quick" -> R.drawable.ic_sales_funnel

        else -> 0
    }
}

@StringRes
fun Autofunnel.text(): Int {
    return when (type) {
        "lead" -> R.string.lead

        "sales" -> R.string.full_sales

        "webinar_free" -> R.string.webinar_free_funnel

        "webinar_paid" -> R.string.webinar_paid_funnel

        "sales_quick" -> R.string.quick_sales

        else -> 0
    }
}

fun Autofunnel.isLead(): Boolean = type == "lead"

/**
 * Both the full and quick sales types count as sales.
 */
fun Autofunnel.isSales(): Boolean = type == "sales" || type == "sales_quick"
