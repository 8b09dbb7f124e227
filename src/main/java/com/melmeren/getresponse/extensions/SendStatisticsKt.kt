/*
 * Builds a multi-line send summary, one localized line per counter, each ending in a newline.
 */
package com.melmeren.getresponse.extensions

import android.content.Context
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.SendStatistics

fun List<SendStatistics>.createStatsMessage(context: Context): String {
    // Only the first element is read; an empty list falls back to a default SendStatistics so the
    // message still builds.
    val stats = if (isNotEmpty()) this[0] else SendStatistics()
    return context.getString(R.string.sent_, stats.sent) + "\n" +
            context.getString(R.string.opened_, stats.uniqueOpened) + "\n" +
            context.getString(R.string.clicked_, stats.uniqueClicked) + "\n" +
            context.getString(R.string.goals_, stats.uniqueGoals) + "\n" +
            context.getString(R.string.bounced_, stats.bounced) + "\n" +
            context.getString(R.string.complaints_, stats.complaints) + "\n" +
            context.getString(R.string.unsubscribed_, stats.unsubscribed) + "\n"
}
