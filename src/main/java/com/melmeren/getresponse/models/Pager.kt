/*
 * Parcelable page size and page number, defaulting to limit 0, page 1.
 */
package com.melmeren.getresponse.models

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Pager @JvmOverloads constructor(var limit: Int = 0, var page: Int = 1) : Parcelable
