/*
 * Bundles a string resource id for the sort label with the file field and direction to sort by, as
 * a parcelable value.
 */
package com.melmeren.getresponse.ui.files

import android.os.Parcelable
import androidx.annotation.StringRes
import com.melmeren.getresponse.api.rest.models.files.SortFileBy
import com.melmeren.getresponse.api.rest.models.sort.SortOrder
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SortOption(
    @StringRes val name: Int,
    val sortBy: SortFileBy,
    val sortOrder: SortOrder
) : Parcelable
