package com.melmeren.getresponse.managers

import com.melmeren.getresponse.models.account_activity.AccountActivityItem
import org.joda.time.LocalDateTime

/**
 * Implementers return their recent-activity items dated after afterDate.
 */
interface AccountActivityItemsSource {
    fun getAccountActivityItems(afterDate: LocalDateTime): List<AccountActivityItem<*, *>>
}
