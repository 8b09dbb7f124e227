/*
 * Lists every comparison rule a filter condition can use. Each rule carries its display string, a
 * gaName label, the API Operator sent with the filter, an optional OperatorType, and whether the
 * user must enter a value.
 */
package com.melmeren.getresponse.models.filters

import android.content.Context
import androidx.annotation.StringRes
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.contacts.Operator
import com.melmeren.getresponse.api.rest.models.contacts.OperatorType

/**
 * `operatorType` defaults to null, so EXISTS, NOT_EXISTS and IS_NOT_ASSIGNED carry no type.
 * `hasValue` false marks rules that test presence only.
 */
enum class ConditionRule(@StringRes private val text: Int, val gaName: String, val operator: Operator, val operatorType: OperatorType? = null,
                         val hasValue: Boolean = true) : Filter.Item {
    EXISTS(R.string.exists, "Exists", Operator.EXISTS),
    NOT_EXISTS(R.string.not_exists, "NotExists", Operator.NOT_EXISTS),
    IS_LESS_THAN(R.string.is_less_than, "IsLessThan", Operator.IS_LESS_THAN, OperatorType.NUMERIC_OPERATOR),
    IS_GREATER_THAN(R.string.is_greater_than, "IsGreaterThan", Operator.IS_GREATER_THAN, OperatorType.NUMERIC_OPERATOR),
    IS_EQUAL_TO(R.string.is_equal_to, "IsEqualTo", Operator.IS_EQUAL_TO, OperatorType.NUMERIC_OPERATOR),
    /**
     * The label reads "other than" but the API operator sent is IS_NOT_EQUAL_TO.
     */
    IS_OTHER_THAN(R.string.is_other_than, "IsOtherThan", Operator.IS_NOT_EQUAL_TO, OperatorType.NUMERIC_OPERATOR),
    IS_LESS_THAN_OR_EQUAL_TO(R.string.is_less_than_or_equal_to, "IsLessThanOrEqualTo", Operator.IS_LESS_THAN_OR_EQUAL_TO, OperatorType.NUMERIC_OPERATOR),
    IS_GREATER_THAN_OR_EQUAL_TO(R.string.is_greater_than_or_equal_to, "IsGreaterThanOrEqualTo", Operator.IS_GREATER_THAN_OR_EQUAL_TO, OperatorType.NUMERIC_OPERATOR),
    /**
     * This sends the same Operator.NOT_EXISTS as NOT_EXISTS, but as a separate constant with its
     * own label and no value.
     */
    IS_NOT_ASSIGNED(R.string.is_not_assigned, "IsNotAssigned", Operator.NOT_EXISTS, hasValue = false),
    /**
     * "Before" is sent as DATE_TO and "after" as DATE_FROM, so the chosen date becomes the upper
     * or lower bound respectively.
     */
    DATE_IS_BEFORE(R.string.is_before, "IsBefore", Operator.DATE_TO, OperatorType.DATE_OPERATOR),
    DATE_IS_AFTER(R.string.is_after, "IsAfter", Operator.DATE_FROM, OperatorType.DATE_OPERATOR),
    /**
     * Operator.CUSTOM here pairs with Condition resolving this rule to a DATE_RANGE value.
     */
    SPECIFIC_DATE(R.string.specific, "Specific", Operator.CUSTOM, OperatorType.DATE_OPERATOR),
    IS(R.string.`is`, "Is", Operator.IS, OperatorType.STRING_OPERATOR),
    IS_NOT(R.string.is_not, "IsNot", Operator.IS_NOT, OperatorType.STRING_OPERATOR),
    CONTAINS(R.string.contains, "Contains", Operator.CONTAINS, OperatorType.STRING_OPERATOR),
    NOT_CONTAINS(R.string.not_contains, "NotContains", Operator.NOT_CONTAINS, OperatorType.STRING_OPERATOR),
    STARTS(R.string.starts, "Starts", Operator.STARTS, OperatorType.STRING_OPERATOR),
    ENDS(R.string.ends, "Ends", Operator.ENDS, OperatorType.STRING_OPERATOR),
    NOT_STARTS(R.string.not_starts, "NotStarts", Operator.NOT_STARTS, OperatorType.STRING_OPERATOR),
    NOT_ENDS(R.string.not_ends, "NotEnds", Operator.NOT_ENDS, OperatorType.STRING_OPERATOR),
    /**
     * These keep STRING_OPERATOR even though they take no value, and `getCustomFieldRules` also
     * offers them for number and date fields.
     */
    ASSIGNED(R.string.assigned, "Assigned", Operator.ASSIGNED, OperatorType.STRING_OPERATOR, hasValue = false),
    NOT_ASSIGNED(R.string.not_assigned, "NotAssigned", Operator.NOT_ASSIGNED, OperatorType.STRING_OPERATOR, hasValue = false);

    override fun toString(context: Context): String {
        return context.getString(text)
    }
}
