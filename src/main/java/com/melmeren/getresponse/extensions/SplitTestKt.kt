/*
 * Turns a split test's stage into a one-line status. Pending, queued and cancelled stages show the
 * next step's scheduled date. Sampling stages show progress with the delivered count. The
 * choose-winning stage says the test is finished. Finished and any other stage show the winning
 * send date with the delivered count.
 */
@file:JvmName("SplitTestKt")

package com.melmeren.getresponse.extensions

import android.content.Context
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.SplitTest
import com.melmeren.getresponse.api.rest.models.split_tests.Stage
import com.melmeren.getresponse.utils.ui.DateUtils

fun SplitTest.getStatus(context: Context): String {
     return when (stage) {
     // Every stage in this group, the cancelled ones included, reads nextStepOn.
     Stage.INCOMPLETE,
        Stage.CANCELED_SAMPLING,
        Stage.SCHEDULE_WINNING,
        Stage.QUEUED,
        Stage.CANCELED_WINNING,
        Stage.CANCELED_QUEUED,
        Stage.SEND_WINNING -> DateUtils.getScheduledOnString(context, nextStepOn)
     Stage.SCHEDULE_SAMPLING,
        Stage.EVALUATE_SAMPLING -> context.getString(R.string.in_progress) + ". " + context.getString(R.string.sent_to_x_contacts, deliveredCount)
     Stage.CHOOSE_WINNING -> context.getString(R.string.test_is_finished) + " " + context.getString(R.string.sent_to_x_contacts, deliveredCount)
     Stage.FINISHED -> DateUtils.getSendAtDateToContactsString(context, winningScheduledOn, deliveredCount)
     else -> DateUtils.getSendAtDateToContactsString(context, winningScheduledOn, deliveredCount)
 }
}
