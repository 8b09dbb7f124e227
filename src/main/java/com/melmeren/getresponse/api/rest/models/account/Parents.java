// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.account;

import java.util.List;

/**
 * Logins of the accounts this user may act for.
 */
public class Parents {

    private List<String> parents;

    public List<String> getParents() {
        return parents;
    }
}
