/*
 * Holds the blog posts returned by the recent-posts call, with an empty list by default.
 */
package com.melmeren.getresponse.blog.models

import android.os.Parcelable

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class BlogEnvelope(
        val elements: List<BlogPost> = emptyList()
) : Parcelable, Serializable
