package com.melmeren.getresponse.api.rest.models.imports

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

/**
 * A data class which only purpose is to hold statistics of {@link Import import process}
 */
@Parcelize
data class ImportStatistics(

    /**
     * The number of uploaded contacts
     */
    val uploaded: Int = 0,

    /**
     * Total number of invalid email addresses
     */
    val invalid: Int = 0,

    /**
     * Total number of updated contacts
     */
    val updated: Int = 0,

    /**
     * Total number of contacts added to list
     */
    val addedToList: Int = 0

) : Parcelable, Serializable
