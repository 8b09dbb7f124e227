// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.contacts;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Kind of a contact search condition. The name and email, opened, clicked, webinar and subscription-method kinds serve the app's fixed searches.
 */
public enum ConditionType {
    @JsonProperty("name")
    NAME,
    @JsonProperty("email")
    EMAIL,
    @JsonProperty("tag")
    TAG,
    @JsonProperty("score")
    SCORE,
    @JsonProperty("engagement_score")
    ENGAGEMENT_SCORE,
    @JsonProperty("subscription_date")
    SUBSCRIPTION_DATE,
    @JsonProperty("subscription_method")
    SUBSCRIPTION_METHOD,
    @JsonProperty("custom_field")
    CUSTOM_FIELD,
    @JsonProperty("opened")
    OPENED,
    @JsonProperty("clicked")
    CLICKED,
    @JsonProperty("webinar")
    WEBINAR
}
