package com.melmeren.getresponse.models;

/**
 * Which page of a list screen (forms, landing pages, webinars) is shown: active or disabled items.
 */
public enum StatusType {
    ACTIVE, DISABLED
}
