/*
 * Maps each ImportStatus to a label string and a colour resource, resolves that colour to a value,
 * and counts the rows an import processed correctly.
 */
package com.melmeren.getresponse.extensions

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.imports.ImportStatistics
import com.melmeren.getresponse.api.rest.models.imports.ImportStatus

@StringRes
fun ImportStatus.getTranslationKey(): Int = when (this) {
    ImportStatus.APPROVED -> R.string.approved
    ImportStatus.CANCELED -> R.string.canceled
    ImportStatus.FINISHED -> R.string.finished
    ImportStatus.REJECTED -> R.string.rejected
    ImportStatus.REVIEW -> R.string.review
    ImportStatus.UPLOADED -> R.string.uploaded
    ImportStatus.TO_REVIEW -> R.string.to_review
}

/**
 * Four statuses share orange, REJECTED and CANCELED are red and FINISHED is green; this when has
 * no else, so a new ImportStatus constant fails to compile until it is mapped.
 */
@get:ColorRes
val ImportStatus.itemColor: Int
    get() = when (this) {
        ImportStatus.UPLOADED -> R.color.stats_orange
        ImportStatus.REVIEW -> R.color.stats_orange
        ImportStatus.APPROVED -> R.color.stats_orange
        ImportStatus.TO_REVIEW -> R.color.stats_orange
        ImportStatus.REJECTED -> R.color.red
        ImportStatus.FINISHED -> R.color.green
        ImportStatus.CANCELED -> R.color.red
    }

fun ImportStatus.getItemColor(context: Context): Int {
    return ResourcesCompat.getColor(context.resources, itemColor, null)
}

/**
 * Sums updated and addedToList, so 3 updated and 5 added give 8.
 */
fun ImportStatistics.getProcessedCorrectly(): Int = this.updated + this.addedToList
