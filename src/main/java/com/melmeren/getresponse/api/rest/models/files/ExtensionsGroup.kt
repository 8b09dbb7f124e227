/*
 * Holds a group name with its list of file extensions as a Parcelable value, both empty by
 * default.
 */
package com.melmeren.getresponse.api.rest.models.files

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ExtensionsGroup(
    val group: String = "",
    val extensions: List<String> = emptyList()
) : Parcelable
