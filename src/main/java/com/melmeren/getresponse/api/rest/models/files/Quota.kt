/*
 * Pairs a storage limit with the amount of it in use.
 */
package com.melmeren.getresponse.api.rest.models.files

import android.os.Parcelable

import kotlin.math.roundToInt

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Quota(
    val limit: Long = 0L,
    val usage: Long = 0L
) : Parcelable {
    /**
     * A zero limit gives 0; otherwise the share is rounded, so 250 of 1000 gives 25.
     */
    fun percentUsage(): Int = if (limit == 0L) 0 else (usage/limit.toFloat() * 100f).roundToInt()
}
