/*
 * Describes one product variant with its price, tax text, description and images; every property
 * has a default, so absent fields still yield an object.
 */
package com.melmeren.getresponse.api.rest.models.autofunnel

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProductVariant(
    val variantId: String = "",
    val name: String = "",
    val price: Float = 0f,
    val priceTax: String = "",
    val description: String = "",
    val images: List<ProductVariantImage> = emptyList()
): Parcelable
