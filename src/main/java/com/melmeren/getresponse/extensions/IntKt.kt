/*
 * Maps engagement levels 1 to 5 to label strings; null or any other number yields not_enough_data.
 */
package com.melmeren.getresponse.extensions

import com.melmeren.getresponse.R

fun Int?.engagementTextRes(): Int {
    return when(this) {
        1 -> R.string.unengaged
        2 -> R.string.risk
        3 -> R.string.neutral
        4 -> R.string.engaged
        5 -> R.string.highly_engaged
        else -> R.string.not_enough_data
    }
}
