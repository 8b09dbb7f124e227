/*
 * Shows the date filter step on screen and forwards every user action to the injected presenter.
 * create packs the initial value, the value type and the campaign-start flag under the presenter's
 * keys. onViewBound wires the clicks and one shared text watcher. Date pickers open as child
 * dialogs tagged with a request code, and when a dialog reports a pick, that code decides whether
 * the presenter treats it as the from date or the to date.
 */
package com.melmeren.getresponse.ui.contacts.filter.steps.date

import android.os.Bundle
import android.view.View
import com.melmeren.getresponse.R
import com.melmeren.getresponse.fragments.dialogs.DateDialogFragment
import com.melmeren.getresponse.fragments.dialogs.DateDialogFragment_
import com.melmeren.getresponse.models.filters.ConditionValueType
import com.melmeren.getresponse.ui.base.BaseMvpFragment
import com.melmeren.getresponse.utils.listeners.SimpleTextWatcher
import java.io.Serializable
import kotlinx.android.synthetic.main.fragment_new_filter_date_value.*
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class AddFilterDateFragment : BaseMvpFragment<AddFilterDateContract.View, AddFilterDateContract.Presenter>(),
        AddFilterDateContract.View,
        DateDialogFragment.DatePickerInterface {

    override val layoutId = R.layout.fragment_new_filter_date_value
    /**
     * The presenter is resolved lazily through Koin, with the hosting activity passed as its
     * parameter.
     */
    override val presenter: AddFilterDateContract.Presenter by inject { parametersOf(activity) }

    companion object {
        /**
         * Request codes tie a dialog result back to the field that opened it, so the two values
         * must stay distinct.
         */
        private const val FROM_REQUEST_CODE: Int = 0
        private const val TO_REQUEST_CODE: Int = 1

        fun create(value: Serializable?, type: ConditionValueType, minDateLimitedToCampaignStart: Boolean)
                : AddFilterDateFragment {
            return AddFilterDateFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(AddFilterDatePresenter.KEY_VALUE, value)
                    putSerializable(AddFilterDatePresenter.KEY_VALUE_TYPE, type)
                    putBoolean(AddFilterDatePresenter.KEY_MIN_DATE_LIMITED_TO_CAMPAIGN_START, minDateLimitedToCampaignStart)
                }
            }
        }

    }

    override var dateFrom: String
        get() = dateFromValueView.text.toString()
        set(value) {
            dateFromValueView.setText(value)
        }

    override var dateTo: String
        get() = dateToValueView.text.toString()
        set(value) {
            dateToValueView.setText(value)
        }

    /**
     * One watcher serves both fields, so any edit makes the presenter recompute whether accept is
     * enabled. This includes text set by code after a pick.
     */
    private val textWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            presenter.onDateChanged()
        }
    }

    override fun onViewBound() {
        acceptButton.setOnClickListener { presenter.onAcceptClick() }
        cancelButton.setOnClickListener { presenter.onCancelClick() }
        dateFromValueView.setOnClickListener { presenter.onDateFromClick() }
        dateToValueView.setOnClickListener { presenter.onDateToClick() }
        dateFromValueView.addTextChangedListener(textWatcher)
        dateToValueView.addTextChangedListener(textWatcher)
    }

    /**
     * In single-date mode the to field is hidden and the from field is labelled as a plain date.
     * In range mode the two fields get from and to hints.
     */
    override fun showRange(show: Boolean) {
        if (show) {
            dateFromValueContainer.hint = getString(R.string.from).toLowerCase()
            dateToValueContainer.hint = getString(R.string.to).toLowerCase()
        } else {
            dateFromValueContainer.hint = getString(R.string.date).toLowerCase()
            dateToValueView.visibility = View.GONE
        }
    }

    override fun setAcceptButtonEnabled(enabled: Boolean) {
        acceptButton.isEnabled = enabled
    }

    /**
     * Builds a LocalDate from the dialog's numbers and routes it by request code. A code matching
     * neither field is ignored.
     */
    override fun onDatePick(requestCode: Int, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val date = LocalDate(year, monthOfYear, dayOfMonth)
        when (requestCode) {
            FROM_REQUEST_CODE -> presenter.onDateFromPick(date)
            TO_REQUEST_CODE -> presenter.onDateToPick(date)
        }
    }

    override fun showDateFromPicker(date: LocalDateTime?, minDate: LocalDateTime?, maxDate: LocalDateTime) {
        showDatePicker(FROM_REQUEST_CODE, date, minDate, maxDate)
    }

    override fun showDateToPicker(date: LocalDateTime?, minDate: LocalDateTime?, maxDate: LocalDateTime) {
        showDatePicker(TO_REQUEST_CODE, date, minDate, maxDate)
    }

    /**
     * Both pickers use the same tag. The request code, not the tag, tells them apart.
     */
    private fun showDatePicker(code: Int, date: LocalDateTime?, minDate: LocalDateTime?, maxDate: LocalDateTime?) {
        DateDialogFragment_.builder()
                .requestCode(code)
                .date(date)
                .minDate(minDate)
                .maxDate(maxDate)
                .build()
                .show(childFragmentManager, "date")
    }
}
