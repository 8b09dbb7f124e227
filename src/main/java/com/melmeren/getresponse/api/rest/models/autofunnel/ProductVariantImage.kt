/*
 * Pairs an image id with its source for a product variant; both default to empty.
 */
package com.melmeren.getresponse.api.rest.models.autofunnel

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data  class ProductVariantImage (
    val imageId: String = "",
    val src: String = ""
): Parcelable
