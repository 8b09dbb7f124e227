package com.melmeren.getresponse.extensions

import com.melmeren.getresponse.Config
import org.joda.time.LocalDateTime

/**
 * Both use the shared Config formatters; LocalDateTime has no zone, so nothing is converted.
 */
val LocalDateTime.defaultLongDate: String
    get() = Config.LONG_DATE_FORMAT.print(this)

val LocalDateTime.defaultShortDate: String
    get() = Config.SHORT_DATE_FORMAT.print(this)

// Function form of defaultLongDate, as some callers import and call it.
@JvmName("defaultLongDateOf")
fun LocalDateTime.getDefaultLongDate(): String = defaultLongDate
