/*
 * Wraps an engagement score so it can be listed as a filter item, showing the string resource
 * picked for that score.
 */
package com.melmeren.getresponse.models.filters

import android.content.Context
import com.melmeren.getresponse.extensions.engagementTextRes

data class EngagementScoreValue(val value: Int) : Filter.Item {
    override fun toString(context: Context): String {
        return context.getString(value.engagementTextRes())
    }
}
