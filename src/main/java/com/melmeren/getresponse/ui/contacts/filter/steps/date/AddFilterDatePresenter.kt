/*
 * Drives the date filter step. bind seeds the view from the passed value, and picker clicks
 * compute the allowed bounds from the current text. Picks are written back as formatted text, and
 * accept sends the joined value through navigation. The value type read in bind decides whether
 * one or two dates are needed, so bind must run before any other method.
 */
package com.melmeren.getresponse.ui.contacts.filter.steps.date

import android.os.Bundle
import com.melmeren.getresponse.Config
import com.melmeren.getresponse.managers.CampaignsManager
import com.melmeren.getresponse.models.filters.ConditionValueType
import com.melmeren.getresponse.ui.base.BasePresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import java.io.Serializable
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime

class AddFilterDatePresenter(private val navigation: GrNavigation,
                             private val campaignsManager: CampaignsManager)
    : BasePresenter<AddFilterDateContract.View>(),
        AddFilterDateContract.Presenter {

    companion object {
        const val KEY_VALUE_TYPE = "value_type"
        const val KEY_VALUE = "value"
        const val KEY_MIN_DATE_LIMITED_TO_CAMPAIGN_START = "minDateLimitedToCampaignStart"
    }

    private lateinit var valueType: ConditionValueType
    private val isRange: Boolean
        get() = valueType == ConditionValueType.DATE_RANGE || valueType == ConditionValueType.DATETIME_RANGE
    private var minDateLimitedToCampaignStart: Boolean = false


    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        valueType = extras.getSerializable(KEY_VALUE_TYPE) as ConditionValueType
        minDateLimitedToCampaignStart = extras.getBoolean(KEY_MIN_DATE_LIMITED_TO_CAMPAIGN_START)

        // A range value is stored as "from/to"
        if (extras.getSerializable(KEY_VALUE) != null) {
            // Splits on the slash and drops trailing empty parts. For example, "a/b" fills both
            // fields, while "a/" yields one part and leaves dateTo untouched.
            val splitValue = extras.getSerializable(KEY_VALUE).toString().split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            view.dateFrom = splitValue[0]
            if (splitValue.size > 1) {
                view.dateTo = splitValue[1]
            }
        }

        view.showRange(isRange)
    }

    override fun onAcceptClick() {
        // Range values are joined with a slash, the same form that bind splits.
        val value = if (isRange) {
            view.dateFrom + "/" + view.dateTo
        } else {
            view.dateFrom
        }

        navigation.sendAcceptToAddFilter(value as Serializable)
    }

    override fun onCancelClick() {
        navigation.sendCancelToAddFilter()
    }

    override fun onDateFromClick() {
        // The from date may not be later than the chosen to date, or than now when none is set.
        // When the flag is on, it also may not be earlier than the current campaign's creation.
        val minDate = if(minDateLimitedToCampaignStart) campaignsManager.currentCampaignCreatedOn else null
        view.showDateFromPicker(getDate(view.dateFrom),
                minDate,
                getDate(view.dateTo) ?: LocalDateTime.now())
    }

    override fun onDateToClick() {
        // The to date is bounded below by the from date, when one is set, and above by now.
        view.showDateToPicker(getDate(view.dateTo),
                getDate(view.dateFrom),
                LocalDateTime.now())
    }

    override fun onDateFromPick(date: LocalDate) {
        view.dateFrom = Config.SHORT_DATE_FORMAT.print(date)
    }

    override fun onDateToPick(date: LocalDate) {
        view.dateTo = Config.SHORT_DATE_FORMAT.print(date)
    }

    override fun onDateChanged() {
        // For example, a range with from filled and to empty fails the second check, so accept
        // stays disabled.
        view.setAcceptButtonEnabled(view.dateFrom.isNotEmpty() && (!isRange || view.dateTo.isNotEmpty()))
    }

    /**
     * Empty text maps to null, which the callers treat as no date or no bound.
     */
    private fun getDate(stringDate: String): LocalDateTime? {
        if (stringDate.isEmpty()) {
            return null
        }

        return Config.SHORT_DATE_FORMAT.parseDateTime(stringDate).toLocalDateTime()
    }
}
