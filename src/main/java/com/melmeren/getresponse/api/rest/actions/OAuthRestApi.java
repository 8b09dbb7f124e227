// Replacement written from the app's callers.
package com.melmeren.getresponse.api.rest.actions;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.adapters.RxRequestStatus;
import com.github.kubatatami.judonetworking.annotations.RequestMethod;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.controllers.json.JsonRestController.JsonPost;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Post;
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Rest;
import com.melmeren.getresponse.api.rest.models.oauth.OAuthGrantType;
import com.melmeren.getresponse.api.rest.models.oauth.OAuthTokenResponse;

import io.reactivex.Single;

/**
 * Token requests use id 14, which the error logger
 * treats as the login call. The keys keep "password" directly before "client_id", as the
 * logger's masking expects.
 */
public interface OAuthRestApi {

    @RequestMethod(id = 14)
    @JsonPost
    @Rest("token")
    AsyncResult oAuthToken(@Post("grant_type") OAuthGrantType grantType, @Post("username") String username,
                           @Post("password") String password, @Post("client_id") String clientId,
                           Callback<OAuthTokenResponse> callback);

    /**
     * The Rx form also hands back the response headers (X-Time-Zone, User-Type).
     */
    @RequestMethod(id = 14)
    @JsonPost
    @Rest("token")
    Single<RxRequestStatus<OAuthTokenResponse>> oAuthToken(@Post("grant_type") OAuthGrantType grantType,
                                                           @Post("username") String username,
                                                           @Post("password") String password,
                                                           @Post("client_id") String clientId);

    @RequestMethod(id = 14)
    @JsonPost
    @Rest("token")
    AsyncResult oAuthRefreshToken(@Post("grant_type") OAuthGrantType grantType,
                                  @Post("refresh_token") String refreshToken,
                                  Callback<OAuthTokenResponse> callback);
}
