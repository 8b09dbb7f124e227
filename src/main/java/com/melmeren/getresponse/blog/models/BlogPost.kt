/*
 * Models one blog post, mapping snake_case JSON names onto properties and choosing a thumbnail
 * from its media sources. Every field has a default, so a missing key still yields an object. The
 * class is parcelable and serializable.
 */
package com.melmeren.getresponse.blog.models

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

import org.joda.time.LocalDateTime

@Parcelize
data class BlogPost(
        val title: String = "",
        val excerpt: String = "",
        val slug: String = "",
        val url: String = "",
        @get:JsonProperty("publication_date")
        val publicationDate: LocalDateTime? = null,
        @get:JsonProperty("modified_date")
        val modifiedDate: LocalDateTime? = null,
        @get:JsonProperty("featured_media_sources")
        val featuredMediaSources: FeaturedMediaSources? = null
) : Parcelable, Serializable {

    // Picks the largest non-blank image source available
    val thumbnail: String? get() {
        return when {
            featuredMediaSources == null -> null
            // The checks run large, then medium, then small. For example, a blank large and a set
            // medium return medium. A blank value counts as missing, so empty-string defaults fall
            // through to null.
            !featuredMediaSources.large.isNullOrBlank() -> featuredMediaSources.large
            !featuredMediaSources.medium.isNullOrBlank() -> featuredMediaSources.medium
            !featuredMediaSources.small.isNullOrBlank() -> featuredMediaSources.small
            else -> null
        }
    }
}
