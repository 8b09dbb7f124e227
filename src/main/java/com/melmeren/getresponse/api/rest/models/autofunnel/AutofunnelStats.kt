/*
 * Models autofunnel statistics read by Jackson. Unknown JSON keys reach setOtherField and are kept
 * in statsFields, and stats pairs each name in applicableStatistics with its kept value. All
 * fields must be set before stats is first read, because it is computed only once.
 */
package com.melmeren.getresponse.api.rest.models.autofunnel

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonAnySetter
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AutofunnelStats (
    val applicableStatistics: List<String> = emptyList(),
    val roi: Float? = null,
    val revenue: Revenue? = null,
    val listGrowth: Int? = null,
    val attendees: Int? = null,
    val registrants: Int? = null,
    private val statsFields: Map<String, String> = mutableMapOf()
): Parcelable {
    // Built once on first access from the fields collected by setOtherField
    @IgnoredOnParcel
    val stats: List<AutoFunnelStat> by lazy {
        // Keeps the order of applicableStatistics and drops names with no kept value, so names [a,
        // b] with {b: 5} give one stat, for b.
        applicableStatistics.mapNotNull {
            if(statsFields[it] != null) AutoFunnelStat(it, statsFields[it]!!) else null
        }
    }

    @JsonAnySetter
    fun setOtherField(name: String, value: String?) {
        if(value != null)
            (statsFields as MutableMap<String, String>)[name] = value;
    }
}
