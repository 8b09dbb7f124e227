package com.melmeren.getresponse.models.ga;

/**
 * Analytics event and timing categories; the constant name is the label sent.
 */
public enum GACategory {
    APP_START, GET_ACTION, GET_DATA, MANAGE_DASHBOARD, SEARCH_ACTION, UI_ACTION, UI_EDITOR, WIDGET
}
