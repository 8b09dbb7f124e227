/*
 * Builds a readable summary of an autoresponder's send settings: type text, then the days it sends
 * on.
 */
@file:JvmName("AutoresponderKt")

package com.melmeren.getresponse.extensions

import android.content.Context
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.Autoresponder
import com.melmeren.getresponse.api.rest.models.Autoresponder.SendSettings.Type.*
import com.melmeren.getresponse.api.rest.models.DayOfWeek

fun Autoresponder.getStatusText(context: Context): String {

    var text = getTypeText(context) + context.getString(R.string.comma)

    // Sorting by ordinal lists days in enum order.
    val exceptions = sendSettings.excludedDaysOfWeek.sortedBy { it.ordinal }

    return if (exceptions.isEmpty()) text + context.getString(R.string.every_day_of_the_week)
    else if (exceptions.size > 3) {

        val restDays = DayOfWeek.getRestOfWeekDays(exceptions)

        for (day in restDays) {
            text += day.getDayName() + context.getString(R.string.comma)
        }

        // Drops the trailing comma left by the loop; with two exclusions the result is type,
        // comma, "except ", day1, comma, day2.
        text = text.substring(0, text.length - context.getString(R.string.comma).length)
        text

    } else {
        text += context.getString(R.string.except) + " "

        for (day in exceptions) {
            text += day.getDayName() + context.getString(R.string.comma)
        }

        text = text.substring(0, text.length - context.getString(R.string.comma).length)
        text
    }
}

private fun Autoresponder.getTypeText(context: Context): String {

    // A null type gives empty text; DELAY and CUSTOM require delayInHours and sendAtHour to be
    // non-null, or the !! throws.
    val type = sendSettings.type ?: return ""

    return when (type) {
        DELAY -> context.getString(R.string.send_with_delay_of, sendSettings.delayInHours!!.toString())

        SIGNUP -> context.getString(R.string.send_same_time_signed_up)

        IMMEDIATELY -> context.getString(R.string.send_immediately)

        CUSTOM -> context.getString(R.string.send_at, sendSettings.sendAtHour!!.toString())
    } ?: ""
}
