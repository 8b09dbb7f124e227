package com.melmeren.getresponse.api.rest.models.imports

import android.os.Parcelable
import com.melmeren.getresponse.api.rest.models.Campaign
import java.io.Serializable
import kotlinx.android.parcel.Parcelize
import org.joda.time.LocalDateTime

/**
 * A data class which only purpose is to hold imports data
 */
@Parcelize
data class Import(

    /**
     * Get importId
     */
    val importId: String = "",

    /**
     * Get campaign
     */
    val campaign: Campaign = Campaign(),

    /**
     * Get status
     */
    val status: ImportStatus = ImportStatus.CANCELED,

    /**
     * Get statistics
     */
    val statistics: ImportStatistics = ImportStatistics(),

    /**
     * Get errorStatistics
     */
    val errorStatistics: ErrorStatistics = ErrorStatistics(),

    /**
     * Get date of import creation.<br>
     * This field is always filled
     */
    val createdOn: LocalDateTime = LocalDateTime.now(),

    /**
     * Get date of finished import, or null if not set
     */
    val finishedOn: LocalDateTime? = null

) : Parcelable, Serializable
