/*
 * Singleton OAuth2 handler on top of judonetworking's OkHttpOAuth2 that obtains and refreshes
 * access tokens for the REST API. createApi runs after injection and builds its own OkHttp client
 * and endpoint with user-agent, connection and basic-auth interceptors. When the base class asks
 * for a token, doTokenRequest uses the stored login and password if both are set, and otherwise
 * the stored refresh token. Both paths share refreshTokenCallback, which saves the new token to
 * memory and preferences, or logs out. logout clears the token, logs out through LoginManager and
 * emits a reason on an observable that callers subscribe to.
 */
package com.melmeren.getresponse.connection.oauth;

import android.content.Context;

import androidx.annotation.NonNull;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.Endpoint;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.callbacks.DecoratorCallback;
import com.github.kubatatami.judonetworking.exceptions.HttpException;
import com.github.kubatatami.judonetworking.exceptions.JudoException;
import com.github.kubatatami.judonetworking.transports.OkHttpOAuth2;
import com.github.kubatatami.judonetworking.transports.OkHttpTransportLayer;
import com.github.kubatatami.judonetworking.utils.SecurityUtils;
import com.melmeren.getresponse.api.rest.GetResponseRestApi;
import com.melmeren.getresponse.api.rest.GetResponseRestController;
import com.melmeren.getresponse.api.rest.models.oauth.OAuthGrantType;
import com.melmeren.getresponse.api.rest.models.oauth.OAuthTokenResponse;
import com.melmeren.getresponse.connection.Connection;
import com.melmeren.getresponse.connection.errors.MainRestErrorLogger;
import com.melmeren.getresponse.connection.interceptors.UserAgentInterceptor;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.LoginManager_;
import com.melmeren.getresponse.utils.SharedSettings_;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean(scope = EBean.Scope.Singleton)
public class GrOAuth extends OkHttpOAuth2 {

    private static final String TOKEN_TYPE = "Bearer";
    /**
     * Sentinel compared with the stored token in logout to choose MAGIC_LINK_EXPIRED over
     * TOKEN_EXPIRED.
     */
    public static final String MAGIC_LINK_DUMMY_TOKEN_VALUE = "MagicLinkLink";
    private Endpoint endpoint;

    public enum LogOutReason {
        TOKEN_EXPIRED,
        MAGIC_LINK_EXPIRED
    }

    @Bean
    protected Connection connection;

    @Pref
    protected Settings_ settings;

    @Pref
    protected SharedSettings_ sharedSettings;

    private GetResponseRestApi api;

    @RootContext
    protected Context context;

    private UserAgentInterceptor userAgentInterceptor;

    /**
     * One callback object shared by the password and refresh-token flows. It is built in the
     * constructor, where its handlers are bound to this instance.
     */
    private Callback<OAuthTokenResponse> refreshTokenCallback;

    /**
     * As a PublishSubject, it delivers a logout reason only to subscribers that are already
     * subscribed when the reason is emitted.
     */
    private PublishSubject<LogOutReason> logoutSubject;

    public GrOAuth() {
        userAgentInterceptor = new UserAgentInterceptor();
        logoutSubject = PublishSubject.create();

        refreshTokenCallback =
                ((Callback.Builder<OAuthTokenResponse>) (new Callback.Builder<OAuthTokenResponse>())
                        .onSuccess(this::refreshTokenSuccess))
                        .onError((JudoException e) -> this.refreshTokenError(e)).build();
    }

    /**
     * Converts a relative expires_in in seconds to an absolute time in milliseconds. For example,
     * 3600 at now=1,000,000 gives 1,000,000 + 3,600,000 = 4,600,000. Returns 0 when the response
     * has no expiry.
     */
    public static long getTokenLifeTime(OAuthTokenResponse tokenResponse) {
        if (tokenResponse.getExpiresIn() != null) {
            long expiresInMs = tokenResponse.getExpiresIn() * 1000L;
            return System.currentTimeMillis() + expiresInMs;
        } else {
            return 0;
        }
    }

    /**
     * A successful response without an access token is treated as a failure and logs the user out.
     */
    private void refreshTokenSuccess(OAuthTokenResponse tokenResponse) {
        if (tokenResponse.getAccessToken() != null) {
            saveRefreshToken(tokenResponse);
        } else {
            logout();
        }
    }

    /**
     * Only an HTTP 401 logs out. Other failures, such as connection errors, keep the stored tokens
     * so a later request can try again.
     */
    private void refreshTokenError(JudoException exc) {
        if (exc instanceof HttpException && ((HttpException) exc).getCode() == MainRestErrorLogger.API_ERROR_CODE_401) {
            logout();
        }
    }

    /**
     * Reads connection, settings and context, so it must run after they are set. GrOAuth_.init_
     * assigns all three before calling it.
     */
    @AfterInject
    void createApi() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(userAgentInterceptor);
        builder.addInterceptor(connection.getGrInterceptor());
        builder.addInterceptor(getAuthorizationInterceptor());

        OkHttpClient client = builder.build();

        OkHttpTransportLayer transportLayer = new OkHttpTransportLayer(client);

        endpoint = Connection.createBaseRestEndpoint(connection.getEndpointUrl(), context,
                new GetResponseRestController(), transportLayer);

        api = endpoint.getService(GetResponseRestApi.class);
    }

    @NonNull
    private Interceptor getAuthorizationInterceptor() {
        // Adds a Basic Authorization header built from the client id to every call on this client.
        // This header is separate from the bearer token the base class manages.
        return chain -> {
            Request request = chain.request();
            return chain.proceed(request.newBuilder()
                    .addHeader("Authorization", SecurityUtils.getBasicAuthHeader("YOUR_CLIENT_ID", ""))
                    .build()
            );
        };
    }

    @Override
    protected AsyncResult doTokenRequest() {
        // Updates the URL before each token request, so token calls follow whatever endpoint
        // Connection currently reports.
        endpoint.setUrl(connection.getCurrentEndpointUrl());

        // Both login and password must be non-empty. A stored password with an empty login falls
        // back to the refresh-token call.
        if (!settings.login().get().isEmpty() && !settings.password().get().isEmpty()) {
            return callForRefreshTokenUsingPassword();
        } else {
            return callForRefreshToken();
        }
    }

    private AsyncResult callForRefreshTokenUsingPassword() {
        // Wraps the shared callback so that a successful password grant also clears the stored
        // password, making later refreshes use the refresh token.
        Callback<OAuthTokenResponse> onSuccessClearPassword =
                new DecoratorCallback.Builder<OAuthTokenResponse>(refreshTokenCallback)
                        .onSuccess(data -> settings.password().put(""))
                        .build();

        return api.oAuthToken(OAuthGrantType.PASSWORD, settings.login().get(), settings.password().get(), "YOUR_CLIENT_ID", onSuccessClearPassword);
    }

    private AsyncResult callForRefreshToken() {
        return api.oAuthRefreshToken(OAuthGrantType.REFRESH_TOKEN, settings.refreshToken().get(),
                refreshTokenCallback);
    }

    private void saveRefreshToken(OAuthTokenResponse tokenResponse) {
        // The expiry is computed once and stored both in preferences and in the base class, so the
        // two stay consistent.
        long value = getTokenLifeTime(tokenResponse);
        setOAuthToken(tokenResponse.getTokenType(), tokenResponse.getAccessToken());
        settings.token().put(tokenResponse.getAccessToken());
        settings.refreshToken().put(tokenResponse.getRefreshToken());
        settings.tokenLifeTime().put(value);
        setTokenLifeTime(value);
    }

    public boolean isAuthenticated() {
        // Checks only the in-memory token held by the base class, not the value saved in
        // preferences.
        return getAccessToken() != null;
    }

    private void logout() {
        // The stored token is read before setOAuthToken clears the in-memory one, to decide which
        // logout reason to emit.
        boolean isLogOutWithArchivedMagicToken = settings.token().get().equals(MAGIC_LINK_DUMMY_TOKEN_VALUE);

        setOAuthToken(null, null);

        LoginManager_.getInstance_(context).logOut();
        logoutSubject.onNext(isLogOutWithArchivedMagicToken ? LogOutReason.MAGIC_LINK_EXPIRED : LogOutReason.TOKEN_EXPIRED);
    }

    @Override
    protected boolean canDoTokenRequest() {
        // Allows a token request if either a refresh token or a password is stored. doTokenRequest
        // then picks between the two.
        return !settings.refreshToken().get().isEmpty() || !settings.password().get().isEmpty();
    }

    /**
     * Uses the Bearer token type by default.
     */
    public void setOAuthToken(String token) {
        setOAuthToken(TOKEN_TYPE, token);
    }

    public Observable<LogOutReason> getLogoutObservable() {
        return logoutSubject;
    }
}
