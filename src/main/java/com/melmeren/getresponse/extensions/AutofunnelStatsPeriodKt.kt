/*
 * Maps each statistics period to the string resource used as its label.
 */
package com.melmeren.getresponse.extensions

import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.autofunnel.AutofunnelStatsPeriod
import com.melmeren.getresponse.api.rest.models.autofunnel.AutofunnelStatsPeriod.*

fun AutofunnelStatsPeriod.text(): Int {
    // The when has no else branch, so it must stay exhaustive: adding a period constant fails
    // compilation until it gets a label here.
    return when (this) {
        TODAY -> R.string.today

        YESTERDAY -> R.string.yesterday

        THIS_WEEK -> R.string.this_week

        LAST_WEEK -> R.string.last_week

        THIS_MONTH -> R.string.this_month

        LAST_MONTH -> R.string.last_month

        LAST_7_DAYS -> R.string.last_7_days

        LAST_30_DAYS -> R.string.last_30_days

        LAST_2_MONTHS -> R.string.last_2_month

        YEARLY -> R.string.yearly

        LAST_YEAR -> R.string.last_year

        ALL_TIME -> R.string.all_time
    }
}
