/*
 * Holds one autofunnel's campaign, status, creation time, type and optional sales settings, made
 * Parcelable by Parcelize.
 */
package com.melmeren.getresponse.api.rest.models.autofunnel

import android.os.Parcelable

import com.melmeren.getresponse.api.rest.models.Campaign
import com.melmeren.getresponse.api.rest.models.Status

import kotlinx.android.parcel.Parcelize

import org.joda.time.LocalDateTime

/**
 * Every field has a default: createdOn takes the local time at construction, status starts as
 * DISABLED, and salesSettings stays null.
 */
@Parcelize
data class Autofunnel(
        val autofunnelId: String = "",
        val name: String = "",
        val campaign: Campaign = Campaign(),
        val status: Status = Status.DISABLED,
        val createdOn: LocalDateTime = LocalDateTime.now(),
        val type: String = "",
        val salesSettings: SalesSettings? = null
) : Parcelable
