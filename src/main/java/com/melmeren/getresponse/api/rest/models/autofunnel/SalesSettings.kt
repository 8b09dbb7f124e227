/*
 * Holds sales settings as a Parcelable value: an optional currency, null by default, and product
 * variants, empty by default.
 */
package com.melmeren.getresponse.api.rest.models.autofunnel

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SalesSettings(
    val currency: String? = null,
    val productVariants: List<ProductVariant> = emptyList()
) : Parcelable
