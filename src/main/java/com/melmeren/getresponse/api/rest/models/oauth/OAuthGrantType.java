// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.oauth;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The OAuth grant_type values.
 */
public enum OAuthGrantType {
    @JsonProperty("password")
    PASSWORD,
    @JsonProperty("refresh_token")
    REFRESH_TOKEN
}
