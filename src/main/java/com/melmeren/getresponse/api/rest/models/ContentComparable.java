// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models;

/**
 * Models that can tell an update of the same item
 * (equal by id) apart from an unchanged one.
 */
public interface ContentComparable {

    boolean contentEquals(Object other);
}
