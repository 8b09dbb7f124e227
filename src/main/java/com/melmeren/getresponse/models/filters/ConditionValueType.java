package com.melmeren.getresponse.models.filters;

/**
 * Kind of value a contact filter condition takes, which decides the input step shown for it.
 */
public enum ConditionValueType {
    NONE, TEXT, NUMBER, PHONE, URL, LIST, DATE, DATETIME, DATE_RANGE, DATETIME_RANGE
}
