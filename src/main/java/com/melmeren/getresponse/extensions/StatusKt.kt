/*
 * Maps a Status to its label string resource: ENABLED gives enabled, and every other value gives
 * disabled.
 */
package com.melmeren.getresponse.extensions

import androidx.annotation.StringRes
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.Status

@StringRes
fun Status.text(): Int = if (this == Status.ENABLED) R.string.enabled else R.string.disabled
