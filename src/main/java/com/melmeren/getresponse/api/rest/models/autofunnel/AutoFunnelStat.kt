/*
 * A named statistic held as two text fields, made Parcelable by Parcelize.
 */
package com.melmeren.getresponse.api.rest.models.autofunnel

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class AutoFunnelStat(
        val name: String = "",
        val value: String = ""
) : Parcelable
