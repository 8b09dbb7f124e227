package com.melmeren.getresponse.models.ga;

/**
 * Analytics timing variables; the constant name is the label sent.
 */
public enum GAVariable {
    LOADER_DURATION, STEPPER
}
