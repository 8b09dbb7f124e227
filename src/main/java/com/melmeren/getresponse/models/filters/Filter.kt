/*
 * Describes one serializable list filter made of an optional precondition, a condition, a rule and
 * a value, and derives from them the rules a user may pick, the kind of value input needed and a
 * readable summary. A filter counts as a custom-field filter when its precondition is an
 * AccountCustomField. Any other filter must carry a non-null condition, and several getters also
 * need a non-null rule, because they use non-null assertions.
 */
package com.melmeren.getresponse.models.filters

import android.content.Context
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.custom_fields.AccountCustomField
import com.melmeren.getresponse.api.rest.models.custom_fields.FieldType
import com.melmeren.getresponse.api.rest.models.custom_fields.ValueType
import java.io.Serializable

data class Filter(val preCondition: Serializable? = null,
             val condition: Condition? = null,
             val conditionRule: ConditionRule? = null,
             val value: Serializable? = null) : Serializable {

    companion object {
        private const val serialVersionUID = 7197638711536421841L
    }

    /**
     * Copies the four references into a new instance, so the copy shares the same precondition and
     * value objects.
     */
    constructor(filter: Filter) : this(filter.preCondition, filter.condition, filter.conditionRule, filter.value)

    interface Item : Serializable {
        fun toString(context: Context): String
    }

    private fun getValueString(): String {
        // The leading space lets the result be appended straight after the rule text, and a null
        // value adds nothing.
        return if (value != null) " $value" else ""
    }

    val isCustomFieldFilter: Boolean
        get() = preCondition is AccountCustomField

    /**
     * Custom-field filters take their rules from the field itself; other filters take the
     * condition's rules and throw if the condition is null.
     */
    val matchingRulesList: Array<ConditionRule> get() {
        return if (isCustomFieldFilter) {
            Condition.getCustomFieldRules((preCondition as AccountCustomField))
        } else {
            condition!!.rules
        }
    }

    /**
     * A rule that takes no value gives NONE before the precondition or condition is looked at.
     */
    val matchingConditionValueType: ConditionValueType get() {
        return if (!conditionRule!!.hasValue) {
            ConditionValueType.NONE
        } else {
            if (isCustomFieldFilter) {
                fromCustomField(conditionRule, preCondition as AccountCustomField)
            } else {
                condition!!.getValueType(conditionRule)
            }
        }
    }

    /**
     * Builds the summary per condition; the SUBSCRIPTION_DATE branch can return null when its rule
     * is not one of the three date rules.
     */
    fun getText(context: Context): String? {
        when(condition) {
            Condition.ENGAGEMENT_SCORE -> {
                // Here the value must be an EngagementScoreValue, because it is cast before it is
                // formatted.
                return condition.toString(context) + " ${conditionRule!!.toString(context).toLowerCase()} ${(value as EngagementScoreValue).toString(context)}"
            }
            Condition.TAG -> {
                return condition.toString(context) + " $value ${conditionRule!!.toString(context).toLowerCase()}"
            }
            Condition.SUBSCRIPTION_DATE -> {
                return getSubscriptionDateText(context)
            }
            Condition.CUSTOM_FIELD -> {

                // Custom fields are named by the precondition's string form instead of the
                // condition's label.
                return "$preCondition ${conditionRule!!.toString(context).toLowerCase()}${getValueString()}"
            }
            else -> {}
        }
        return "${condition!!.toString(context)} ${conditionRule!!.toString(context).toLowerCase()}${getValueString()}"
    }

    private fun getSubscriptionDateText(context: Context): String? {
        when (conditionRule) {
            ConditionRule.DATE_IS_BEFORE -> return context.getString(R.string.subscribed_before, value)
            ConditionRule.DATE_IS_AFTER -> return context.getString(R.string.subscribed_after, value)
            // The value must be a String here; a value of "a/b" becomes "a - b" before it is put
            // into the between text.
            ConditionRule.SPECIFIC_DATE -> return context.getString(R.string.subscribed_between, (value as String).replace("/".toRegex(), " - "))
            else -> {}
        }
        return null
    }

    private fun fromCustomField(conditionRule: ConditionRule, customField: AccountCustomField): ConditionValueType {
        when (conditionRule) {
            // A DATETIME field gets a date-and-time picker, and any other field type gets a
            // date-only one.
            ConditionRule.DATE_IS_AFTER, ConditionRule.DATE_IS_BEFORE -> return if (customField.valueType == ValueType.DATETIME) ConditionValueType.DATETIME else ConditionValueType.DATE
            ConditionRule.SPECIFIC_DATE -> return if (customField.valueType == ValueType.DATETIME) ConditionValueType.DATETIME_RANGE else ConditionValueType.DATE_RANGE
            else -> {
                // String fields of a selection type are checked before the plain value-type
                // mapping, so they map to LIST rather than TEXT.
                if (customField.valueType == ValueType.STRING && listOf(FieldType.MULTI_SELECT,
                                FieldType.RADIO, FieldType.SINGLE_SELECT).contains(customField.fieldType)) {
                    return ConditionValueType.LIST
                }
                when (customField.valueType) {
                    ValueType.URL -> return ConditionValueType.URL
                    ValueType.PHONE -> return ConditionValueType.PHONE
                    ValueType.DATE -> return ConditionValueType.DATE
                    ValueType.NUMBER -> return ConditionValueType.NUMBER
                    ValueType.DATETIME, ValueType.STRING -> return ConditionValueType.TEXT
                    else -> {}
                }
            }
        }
        // Value types not matched above fall back to TEXT.
        return ConditionValueType.TEXT
    }
}
