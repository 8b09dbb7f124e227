// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.account;

/**
 * The account's plan.
 */
public class AccountPackage {

    private String name;
    private boolean isFreemium;
    private FreemiumSupportAccountDetails freemiumSupportAccountDetails;

    public String getName() {
        return name;
    }

    public boolean isFreemium() {
        return isFreemium;
    }

    /**
     * Null for paid plans.
     */
    public FreemiumSupportAccountDetails getFreemiumSupportAccountDetails() {
        return freemiumSupportAccountDetails;
    }
}
