/*
 * Defines the conditions a contact filter can be built from, each pairing a display string, an API
 * ConditionType, the rules a user may pick, a gaName label and a lambda that decides which kind of
 * value input a chosen rule needs. The UI reads `rules` for a condition, then asks `getValueType`
 * for the selected rule. Custom fields are the exception: `getCustomFieldRules` narrows their rule
 * list by the field's value and field type. Every constant is a `Filter.Item`, so it renders its
 * label through `toString(context)`.
 */
package com.melmeren.getresponse.models.filters

import android.content.Context
import androidx.annotation.StringRes
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.contacts.ConditionType
import com.melmeren.getresponse.api.rest.models.custom_fields.AccountCustomField
import com.melmeren.getresponse.api.rest.models.custom_fields.FieldType
import com.melmeren.getresponse.api.rest.models.custom_fields.ValueType

/**
 * `valueTypeResolver` is kept private and reached only through `getValueType`, so each constant
 * can choose a value type per rule instead of holding one fixed value.
 */
enum class Condition(@StringRes private val text: Int, val conditionType: ConditionType,
                     val rules: Array<ConditionRule>, val gaName: String, private val valueTypeResolver: (rule: ConditionRule) -> ConditionValueType) : Filter.Item {
    TAG(R.string.tag, ConditionType.TAG, arrayOf(ConditionRule.EXISTS, ConditionRule.NOT_EXISTS), "Tag", { ConditionValueType.LIST }),
    SCORE(R.string.score, ConditionType.SCORE, arrayOf(ConditionRule.IS_LESS_THAN, ConditionRule.IS_GREATER_THAN, ConditionRule.IS_EQUAL_TO,
            ConditionRule.IS_OTHER_THAN, ConditionRule.IS_LESS_THAN_OR_EQUAL_TO, ConditionRule.IS_GREATER_THAN_OR_EQUAL_TO, ConditionRule.IS_NOT_ASSIGNED), "Score",
            { ConditionValueType.NUMBER }),
    ENGAGEMENT_SCORE(R.string.engagement_score, ConditionType.ENGAGEMENT_SCORE, arrayOf(ConditionRule.IS_LESS_THAN, ConditionRule.IS_GREATER_THAN, ConditionRule.IS_EQUAL_TO,
            ConditionRule.IS_OTHER_THAN, ConditionRule.IS_LESS_THAN_OR_EQUAL_TO, ConditionRule.IS_GREATER_THAN_OR_EQUAL_TO), "EngagementScore", { ConditionValueType.NUMBER }),
    /**
     * Only SPECIFIC_DATE needs a start and an end, so it resolves to DATE_RANGE, while before and
     * after need a single DATE.
     */
    SUBSCRIPTION_DATE(R.string.subscription_date, ConditionType.SUBSCRIPTION_DATE, arrayOf(ConditionRule.DATE_IS_BEFORE, ConditionRule.DATE_IS_AFTER, ConditionRule.SPECIFIC_DATE), "SubscriptionDate",
            { if (it == ConditionRule.SPECIFIC_DATE) ConditionValueType.DATE_RANGE else ConditionValueType.DATE }),
    /**
     * This resolver returns NONE for every rule, and this rule array is the fallback
     * `getCustomFieldRules` hands out for text-like fields.
     */
    CUSTOM_FIELD(R.string.custom_field, ConditionType.CUSTOM_FIELD, arrayOf(ConditionRule.IS, ConditionRule.IS_NOT, ConditionRule.CONTAINS, ConditionRule.NOT_CONTAINS, ConditionRule.STARTS,
            ConditionRule.ENDS, ConditionRule.NOT_STARTS, ConditionRule.NOT_ENDS, ConditionRule.ASSIGNED, ConditionRule.NOT_ASSIGNED), "CustomField", { ConditionValueType.NONE });

    companion object {
        @JvmStatic
        fun getCustomFieldRules(customField: AccountCustomField) = when {
            customField.valueType == ValueType.NUMBER -> arrayOf(ConditionRule.IS_LESS_THAN, ConditionRule.IS_GREATER_THAN, ConditionRule.IS_EQUAL_TO,
                    ConditionRule.IS_OTHER_THAN, ConditionRule.IS_LESS_THAN_OR_EQUAL_TO, ConditionRule.IS_GREATER_THAN_OR_EQUAL_TO, ConditionRule.ASSIGNED, ConditionRule.NOT_ASSIGNED)
            customField.valueType == ValueType.DATE || customField.valueType == ValueType.DATETIME -> arrayOf(ConditionRule.DATE_IS_BEFORE, ConditionRule.DATE_IS_AFTER,
                    ConditionRule.SPECIFIC_DATE, ConditionRule.ASSIGNED, ConditionRule.NOT_ASSIGNED)
            customField.fieldType in listOf(FieldType.MULTI_SELECT, FieldType.RADIO, FieldType.SINGLE_SELECT) -> arrayOf(ConditionRule.IS, ConditionRule.IS_NOT, ConditionRule.IS_NOT_ASSIGNED,
                    ConditionRule.ASSIGNED)
            else -> CUSTOM_FIELD.rules
        }
    }

    override fun toString(context: Context): String {
        return context.getString(text)
    }

    /**
     * For example, `SUBSCRIPTION_DATE.getValueType(SPECIFIC_DATE)` gives DATE_RANGE and
     * `DATE_IS_AFTER` gives DATE, while TAG gives LIST for any rule.
     */
    fun getValueType(rule: ConditionRule) = valueTypeResolver(rule)
}
