// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.models.oauth;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The token endpoint's answer. expires_in is in
 * seconds; api_endpoint, when set, is the account's API host (the app appends "/v3/").
 */
public class OAuthTokenResponse {

    @JsonProperty("access_token")
    private String accessToken;

    @JsonProperty("token_type")
    private String tokenType;

    @JsonProperty("expires_in")
    private Long expiresIn;

    @JsonProperty("refresh_token")
    private String refreshToken;

    @JsonProperty("api_endpoint")
    private String apiEndPoint;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public Long getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getApiEndPoint() {
        return apiEndPoint;
    }
}
