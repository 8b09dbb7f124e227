package com.melmeren.getresponse.models.ga;

/**
 * Analytics event actions; the constant name is the label sent.
 */
public enum GAAction {
    BUTTON_PRESS, DATA_CHANGE, ERROR, FEEDBACK, FOCUS, HTML, INSTALL, LINK, LOGIN_ERROR, LOGIN_LINK,
    PERSONALIZE, RATE_APP, SEGMENT_PRESS, SYMBOL, UI_ADVANCED_SEARCH, UI_CHANGE_LAYOUT, UI_FILTERS,
    UI_PRESSED, UI_SORT_BY, UI_TIME_RANGE
}
