package com.melmeren.getresponse.api.rest.models.imports

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

/**
 * A data class which only purpose is to hold statistics of errors occurred during {@link Import import process}
 */
@Parcelize
data class ErrorStatistics(

    /**
     * Number of syntax errors
     */
    val syntaxErrors: Int = 0,

    /**
     * Number of contacts already in queue
     */
    val alreadyInQueue: Int = 0,

    /**
     * Number of invalid domains
     */
    val invalidDomains: Int = 0,

    /**
     * Number of emails that belongs to blacklist
     */
    val blacklist: Int = 0,

    /**
     * Dispatch policy failures
     */
    val policyFailures: Int = 0

) : Parcelable, Serializable
