// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models;

import java.io.Serializable;

/**
 * Subscriptions from one country (the statistics map
 * is keyed by the same country code).
 */
public class Location implements Serializable {

    private static final long serialVersionUID = 1L;

    private String countryCode;
    private Integer amount;

    public String getCountryCode() {
        return countryCode;
    }

    public Integer getAmount() {
        return amount;
    }
}
