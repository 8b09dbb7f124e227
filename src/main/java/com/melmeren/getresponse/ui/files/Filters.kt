/*
 * Holds the parcelable file-type filter choices, all on by default, and turns them into a
 * comma-separated query value.
 */
package com.melmeren.getresponse.ui.files

import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class Filters(
    val images: Boolean = true,
    val videos: Boolean = true,
    val documents: Boolean = true,
    val audio: Boolean = true,
    val folders: Boolean = true
) : Parcelable {
    /**
     * Folders never reach the query; with every type on, the result is photo,document,video,audio,
     * always in that order.
     */
    fun toQueryArgument(): String {
        val typeFilters = mutableListOf<String>()
        if (images) typeFilters.add("photo")
        if (documents) typeFilters.add("document")
        if (videos) typeFilters.add("video")
        if (audio) typeFilters.add("audio")
        return typeFilters.joinToString(",")
    }

    fun isAllSelected(withFolders: Boolean): Boolean {
        return if (withFolders) images && videos && documents && audio && folders
        else images && videos && documents && audio
    }

    /**
     * Folders are ignored here, so this is false when only folders is set.
     */
    fun isAnyFileTypeSelected(): Boolean {
        return images || documents || videos || audio
    }
}
