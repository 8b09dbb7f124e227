/*
 * Choices of date range: a custom range or fixed presets up to all time.
 */
package com.melmeren.getresponse.models;

public enum DateOperatorType
{
    CUSTOM,
    TODAY,
    YESTERDAY,
    LAST_7_DAYS,
    LAST_30_DAYS,
    ALL_TIME
}
