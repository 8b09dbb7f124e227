// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models;

/**
 * Answer of the domain check; the app reads none of
 * its content.
 */
public class EnterpriseDomain {
}
