// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.account;

/**
 * Support days of a free account.
 */
public class FreemiumSupportAccountDetails {

    private Limit limit;

    public Limit getLimit() {
        return limit;
    }
}
