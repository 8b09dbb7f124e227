/*
 * Models an entry that is either a file or a folder as a sealed hierarchy, so a `when` over
 * GRFileOrFolder can cover both cases. Both variants are Parcelable data classes whose defaults
 * let them be built with no arguments. A file's pixel size is not stored as fields but read from
 * its name/value properties list.
 */
package com.melmeren.getresponse.api.rest.models.files

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

import org.joda.time.LocalDateTime

sealed class GRFileOrFolder {
    @Parcelize
    data class GRFile(
        val createdOn: LocalDateTime = LocalDateTime.now(),
        val extension: String = "",
        val fileId: String = "",
        val fileSize: Long = 0L,
        val folder: Folder? = null,
        val group: String = "",
        val href: String = "",
        val name: String = "",
        val properties: List<GRFileProperty> = listOf(),
        val thumbnail: String? = null,
        val url: String = ""
    ) : GRFileOrFolder(), Parcelable {

        @Parcelize
        data class GRFileProperty(
            val name: String = "",
            val value: String = ""
        ) : Parcelable {

            companion object {
                const val PROPERTY_WIDTH = "width"
                const val PROPERTY_HEIGHT = "height"
            }
        }

        fun hasResolution(): Boolean {
            return width() != null && height() != null
        }

        /**
         * Takes the first property named "width"; any later duplicates are ignored.
         */
        private fun width() = properties.find { it.name == GRFileProperty.PROPERTY_WIDTH }?.value
        private fun height() = properties.find { it.name == GRFileProperty.PROPERTY_HEIGHT }?.value

        /**
         * Example: properties width=640 and height=480 give "640x480"; if either one is missing,
         * the result is null.
         */
        val resolution: String? get() {
            return if (hasResolution())
                width() + "x" + height()
            else
                null
        }
    }

    @Parcelize
    data class Folder(
        val createdOn: LocalDateTime = LocalDateTime.now(),
        val folderId: String = "",
        val name: String = "",
        val size: Long = 0
    ) : GRFileOrFolder(), Parcelable
}
