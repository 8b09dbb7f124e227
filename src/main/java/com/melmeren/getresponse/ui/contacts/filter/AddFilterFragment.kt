/*
 * Hosts the add-filter flow as a four-step stepper whose labels and step screens are all drawn
 * from the presenter. The presenter is created through Koin with the hosting activity as its
 * parameter. Item picks from the child step screens come back through onItemClicked and are passed
 * to the presenter along with whether the final step is active. The presenter then drives the
 * stepper through the View methods.
 */
package com.melmeren.getresponse.ui.contacts.filter

import android.os.Bundle

import com.github.kubatatami.StepperAdapter
import com.github.kubatatami.SteppersView
import com.melmeren.getresponse.R
import com.melmeren.getresponse.fragments.base.HasTitle
import com.melmeren.getresponse.models.filters.Filter
import com.melmeren.getresponse.ui.base.BaseMvpFragment
import com.melmeren.getresponse.ui.contacts.filter.steps.date.AddFilterDateFragment
import com.melmeren.getresponse.ui.contacts.filter.steps.list.AddFilterListFragment
import com.melmeren.getresponse.ui.contacts.filter.steps.value.AddFilterValueFragment

import java.io.Serializable

import kotlinx.android.synthetic.main.fragment_new_filter.*

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf

class AddFilterFragment : BaseMvpFragment<AddFilterContract.View, AddFilterContract.Presenter>(), AddFilterContract.View, HasTitle {

    override val layoutId: Int = R.layout.fragment_new_filter

    /**
     * The presenter is built lazily on first use, so it is not requested from Koin until the
     * adapter or a callback needs it.
     */
    override val presenter: AddFilterContract.Presenter by lazy {
        getKoin().get<AddFilterContract.Presenter>() {
            parametersOf(activity)
        }
    }

    private val filterStepperAdapter = object : StepperAdapter {
        override fun getLabel(step: Int): String {
            // Indexes 0 to 2 get their own label; every other index, in practice 3, is the value
            // step.
            return getString(when (step) {
                0 -> R.string.choose_condition
                1 -> R.string.custom_field
                2 -> R.string.condition_rule
                else -> R.string.condition_value
            })
        }

        // The value step has no sub-label, so any index past 2 returns an empty string.
        override fun getSubLabel(step: Int): String {
            return when (step) {
                0 -> presenter.conditionSubLabel
                1 -> presenter.preConditionSubLabel
                2 -> presenter.ruleSubLabel
                else -> ""
            }
        }

        // The count is fixed at four, so the last step index is always 3, which onItemClicked and
        // openLastStep depend on.
        override fun getStepCount(): Int {
            return 4
        }

        override fun getFragment(step: Int): BaseMvpFragment<*, *> {
            return when (step) {
                0 -> AddFilterListFragment.create(presenter.conditions.toList())
                1 -> AddFilterListFragment.create(presenter.customFields.toList())
                2 -> AddFilterListFragment.create(presenter.rulesList.toList())
                else -> when(presenter.filterValueScreenType){
                    FilterValueScreenType.LIST -> AddFilterListFragment.create(presenter.filterValueList.toList())
                    FilterValueScreenType.DATE -> AddFilterDateFragment.create(presenter.filterValue, presenter.valueType, presenter.shouldMinDateLimitedToCampaignStart())
                    FilterValueScreenType.FREE -> AddFilterValueFragment.create(presenter.valueType,presenter.filterValue)
                }
            }
        }
    }

    override val title: String get() {
        // The !! throws if the title is read while the fragment is not attached to a context.
        return context!!.getString(R.string.new_filter)
    }

    override val screenName: String
        get() = "Advanced Search"

    companion object {
        /**
         * The filter and position keys are written only when non-null, so a missing key means no
         * value was given.
         */
        fun create(filter: Filter? = null, position: Int?): AddFilterFragment {
            val fragment = AddFilterFragment()
            val bundle = Bundle()
            if (filter != null) {
                bundle.putSerializable("filter", filter)
            }
            if (position != null) {
                bundle.putInt("position", position)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewBound() {
        stepperView.setFragmentManager(childFragmentManager)
        stepperView.setAdapter(filterStepperAdapter)
    }

    override fun initListeners() {
        stepperView.addOnStepChangedListener { presenter.onStepChanged(it) }
        stepperView.addOnStepClickListener { presenter.onStepClick(it) }
    }

    fun onItemClicked(item: Serializable?) {
        // With four steps, this passes true only when currentStep is 3.
        presenter.onItemClicked(item, stepperView.currentStep == stepperView.stepCount - 1)
    }

    fun onCancel() {
        presenter.onCancel()
    }

    override fun showExtendedStep() {
        // Step index 1 is the custom-field step, which showExtendedStep and hideExtendedStep
        // toggle in and out of the flow.
        stepperView.showStep(1)
    }

    override fun nextStep() {
        stepperView.nextStep()
    }

    override fun reloadStepper() {
        stepperView.notifyDataSetChanged()
    }

    override fun hideExtendedStep() {
        stepperView.hideStep(1)
    }

    override fun openLastStep() {
        stepperView.setStep(stepperView.stepCount-1)
    }
}
