// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.contacts;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * How contacts subscribed (form, landing page or import).
 */
public enum SubscriptionMethod {
    @JsonProperty("webform")
    WEBFORM,
    @JsonProperty("landing_page")
    LANDING_PAGE,
    @JsonProperty("import")
    IMPORT
}
