/*
 * Defines the two sides of the filter step that collects either one date or a from/to range. The
 * view holds both dates as text and shows the pickers, while the presenter reacts to clicks, picks
 * and text edits.
 */
package com.melmeren.getresponse.ui.contacts.filter.steps.date

import com.melmeren.getresponse.ui.base.MvpPresenter
import com.melmeren.getresponse.ui.base.MvpView
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime

interface AddFilterDateContract {

    interface View : MvpView<Presenter> {

        /**
         * Dates pass between view and presenter only as formatted text.
         */
        var dateFrom: String

        var dateTo: String

        fun showRange(show: Boolean)

        fun setAcceptButtonEnabled(enabled: Boolean)

        fun showDateFromPicker(date: LocalDateTime?, minDate: LocalDateTime?, maxDate: LocalDateTime)

        fun showDateToPicker(date: LocalDateTime?, minDate: LocalDateTime?, maxDate: LocalDateTime)

    }

    interface Presenter : MvpPresenter<View> {

        fun onAcceptClick()

        fun onCancelClick()

        fun onDateFromClick()

        fun onDateToClick()

        fun onDateFromPick(date: LocalDate)

        fun onDateToPick(date: LocalDate)

        fun onDateChanged()

    }

}
