/*
 * Holds a revenue amount and its currency as a Parcelable value, defaulting to zero and empty.
 */
package com.melmeren.getresponse.api.rest.models.autofunnel

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Revenue(
    val amount: Float = 0f,
    val currency: String = ""
) : Parcelable
