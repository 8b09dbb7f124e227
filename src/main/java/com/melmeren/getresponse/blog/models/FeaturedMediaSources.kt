/*
 * Holds image URLs in three sizes. BlogPost.thumbnail treats the empty-string defaults as missing.
 */
package com.melmeren.getresponse.blog.models

import android.os.Parcelable

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class FeaturedMediaSources(
        val small: String? = "",
        val medium: String? = "",
        val large: String? = ""
) : Parcelable, Serializable
