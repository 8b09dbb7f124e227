/*
 * Contract for the filter-value step: the presenter sets the view's input type or hides the field,
 * reads or prefills its text, and handles accept and cancel.
 */
package com.melmeren.getresponse.ui.contacts.filter.steps.value

import com.melmeren.getresponse.models.filters.ConditionValueType
import com.melmeren.getresponse.ui.base.MvpPresenter
import com.melmeren.getresponse.ui.base.MvpView

interface AddFilterValueContract {

    interface View : MvpView<Presenter> {
        fun setInputType(type: ConditionValueType)
        fun hideValue()

        var value: String
    }

    interface Presenter : MvpPresenter<View> {
        fun onAcceptClick()
        fun onCancelClick()
    }
}
