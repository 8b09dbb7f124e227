/*
 * Declares the view–presenter contract for the multi-step add-filter flow. The presenter supplies
 * the items and sub-labels shown at each step, plus the kind of screen the value step needs. The
 * view lets the presenter move, show, hide, reload or jump within the stepper.
 */
package com.melmeren.getresponse.ui.contacts.filter

import com.melmeren.getresponse.models.filters.ConditionValueType
import com.melmeren.getresponse.ui.base.MvpPresenter
import com.melmeren.getresponse.ui.base.MvpView

import java.io.Serializable

interface AddFilterContract {

    interface View : MvpView<Presenter> {

        fun showExtendedStep()
        val screenName: String
        fun nextStep()
        fun reloadStepper()
        fun hideExtendedStep()
        fun openLastStep()
        fun initListeners()
    }


    interface Presenter : MvpPresenter<View> {

        val conditionSubLabel: String
        val preConditionSubLabel: String
        val ruleSubLabel: String

        val filterValueList: Array<Serializable>
        val conditions: Array<Serializable>
        val rulesList: Array<Serializable>
        val customFields: Array<Serializable>
        val filterValue: Serializable?
        val filterValueScreenType: FilterValueScreenType
        val valueType: ConditionValueType
        fun shouldMinDateLimitedToCampaignStart(): Boolean

        fun onCancel()
        /**
         * lastStep tells the presenter whether the pick came from the final stepper step.
         */
        fun onItemClicked(item: Serializable?, lastStep: Boolean)

        fun onStepChanged(step:Int)
        fun onStepClick(step:Int)
    }
}
