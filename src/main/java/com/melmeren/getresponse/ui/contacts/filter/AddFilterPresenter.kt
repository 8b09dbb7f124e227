/*
 * Drives a step-by-step filter builder. bind reads a Filter and an optional list position from the
 * launch extras. Each selection in the view then either advances a step through nextStep or, on
 * the last step, stores the value and passes the finished filter back through navigation. Every
 * change replaces the Filter with a copy, and onStepChanged clears the fields of the given step
 * and all later ones, so going back leaves no stale choices. The getters derive labels and choice
 * lists from the current filter and the data container.
 */
package com.melmeren.getresponse.ui.contacts.filter

import android.os.Bundle
import com.melmeren.getresponse.api.rest.models.custom_fields.AccountCustomField
import com.melmeren.getresponse.data.DataContainer
import com.melmeren.getresponse.models.filters.Condition
import com.melmeren.getresponse.models.filters.ConditionRule
import com.melmeren.getresponse.models.filters.ConditionValueType
import com.melmeren.getresponse.models.filters.EngagementScoreValue
import com.melmeren.getresponse.models.filters.Filter
import com.melmeren.getresponse.models.ga.GAAction
import com.melmeren.getresponse.models.ga.GACategory
import com.melmeren.getresponse.ui.base.BasePresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.utils.ga.AnalyticsUtils
import java.io.Serializable

class AddFilterPresenter(private val navigation: GrNavigation,
                         private val dataContainer: DataContainer,
                         private val analyticsUtils: AnalyticsUtils) : BasePresenter<AddFilterContract.View>(), AddFilterContract.Presenter {

    private lateinit var currentFilter: Filter
    private var position: Int? = null


    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        // A missing extra, or one that is not a Filter, falls back to a fresh Filter().
        currentFilter = extras.getSerializable(KEY_FILTER) as? Filter?: Filter()
        // Stays null when no position was passed, and is handed unchanged to
        // sendFilterToContactList.
        position = if(extras.containsKey(KEY_POSITION)) extras.getInt(KEY_POSITION) else null

        // The custom-field step is shown only when a preCondition is already chosen, and an
        // existing condition jumps straight to the last step.
        if(currentFilter.preCondition == null) view.hideExtendedStep()
        if(currentFilter.condition != null) view.openLastStep()
        view.initListeners()
    }

    override val conditionSubLabel get() = currentFilter.condition?.toString(view.activity!!) ?: ""

    override val preConditionSubLabel get() = currentFilter.preCondition?.toString() ?: ""

    override val ruleSubLabel get() = currentFilter.conditionRule?.toString(view.activity!!) ?: ""

    override val conditions: Array<Serializable> get() = Condition.values().asList().toTypedArray()


    override val customFields: Array<Serializable> get() = dataContainer.customFieldsObserver.get().toTypedArray()

    override val rulesList: Array<Serializable> get() = currentFilter.matchingRulesList.asList().toTypedArray()

    /**
     * Branch order matters: a rule without a value gives FREE before any tag or score check, while
     * a TAG condition whose rule has a value gives LIST. conditionRule must be set here or the !!
     * throws.
     */
    override val filterValueScreenType get() = when {
        !currentFilter.conditionRule!!.hasValue -> FilterValueScreenType.FREE
        currentFilter.condition == Condition.TAG -> FilterValueScreenType.LIST
        currentFilter.condition == Condition.ENGAGEMENT_SCORE -> FilterValueScreenType.LIST
        shouldShowList() -> FilterValueScreenType.LIST // select field
        else -> when (valueType) {
            ConditionValueType.DATETIME,
            ConditionValueType.DATETIME_RANGE,
            ConditionValueType.DATE,
            ConditionValueType.DATE_RANGE -> FilterValueScreenType.DATE
            else -> FilterValueScreenType.FREE
        }
    }

    /**
     * True only for a custom-field filter whose field has a non-empty possibleValues list; a null
     * list counts as false.
     */
    private fun shouldShowList() = if (currentFilter.isCustomFieldFilter) {
        val customField = currentFilter.preCondition as AccountCustomField
        customField.possibleValues?.isNotEmpty() ?: false
    } else false

    override val filterValueList: Array<Serializable> get() = when {
        currentFilter.condition == Condition.TAG -> dataContainer.tagsObserver.get().toTypedArray()
        // Engagement score choices are the five values 1 through 5.
        currentFilter.condition == Condition.ENGAGEMENT_SCORE -> (1..5).map { EngagementScoreValue(it) }.toTypedArray()
        shouldShowList() -> {
            val customField = currentFilter.preCondition as AccountCustomField
            customField.possibleValues.toTypedArray()
        }
        else -> arrayOf()
    }

    override val valueType get() = currentFilter.matchingConditionValueType

    override fun shouldMinDateLimitedToCampaignStart() = !currentFilter.isCustomFieldFilter

    override val filterValue get() = currentFilter.value

    override fun onItemClicked(item: Serializable?, lastStep: Boolean) {
        if(lastStep) {
            endCreator(item)
        } else {
            nextStep(item)
        }
    }

    override fun onCancel() {
        navigation.back()
    }

    private fun endCreator(item: Serializable?) {
        // The chosen item becomes the filter value before the filter is reported and sent back.
        currentFilter = currentFilter.copy(value = item)
        sendGaFilterEvent()
        navigation.sendFilterToContactList(currentFilter, position)
    }

    private fun nextStep(item: Serializable?) {
        // The view advances first, and the filter is updated from the item afterwards.
        view.nextStep()

        currentFilter = currentFilter.run {
            when(item) {
                is Condition -> when(item) {
                    // Picking CUSTOM_FIELD also reveals the extra step, where an
                    // AccountCustomField is chosen next as the preCondition.
                    Condition.CUSTOM_FIELD -> {
                        view.showExtendedStep()
                        copy(condition = Condition.CUSTOM_FIELD)
                    }
                    else -> copy(condition = item)
                }
                is ConditionRule -> copy(conditionRule = item)
                is AccountCustomField -> copy(preCondition = item)

                else -> this
            }
        }
    }

    /**
     * Clears the choices of the given step and all later ones. For example, step 2 clears
     * conditionRule and value but keeps condition and preCondition, while step 0 clears all four.
     */
    override fun onStepChanged(step: Int) {
        if(step == 0) currentFilter = currentFilter.copy(condition = null)
        if(step <= 1) currentFilter = currentFilter.copy(preCondition = null)
        if(step <= 2) currentFilter = currentFilter.copy(conditionRule = null)
        if(step <= 3) currentFilter = currentFilter.copy(value = null)
        view.reloadStepper()
    }

    override fun onStepClick(step: Int) {
        // Going back to the first step hides the custom-field step again until CUSTOM_FIELD is
        // picked.
        if(step == 0) view.hideExtendedStep()
    }

    private fun sendGaFilterEvent() {
        // Builds the action as "addCondition" followed by the condition's and the rule's gaName;
        // both must be set or the !! throws.
        val action = StringBuilder().apply {
            append("addCondition")
            append(currentFilter.condition!!.gaName)
            append(currentFilter.conditionRule!!.gaName)
        }.toString()

        analyticsUtils.sendEvent(view.screenName, GACategory.UI_ACTION, GAAction.UI_ADVANCED_SEARCH, action)
    }

    companion object {
        const val KEY_FILTER = "filter"
        const val KEY_POSITION = "position"
    }
}
