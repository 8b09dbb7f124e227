// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.transports;

import com.github.kubatatami.judonetworking.AsyncResult;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OAuth2 bearer support for an OkHttp client. The interceptor added by prepareOkHttpToOAuth sets
 * "Authorization: type token" (type defaults to Bearer) on requests that have none. Before a
 * request, when the token life time (absolute epoch ms, 0 = none) has passed, and after a 401 to
 * a request sent with the current token, it runs doTokenRequest() once (when canDoTokenRequest())
 * and waits for it; after a 401 the request is repeated if the token changed. A request whose
 * refresh before it left no token is cancelled.
 */
public abstract class OkHttpOAuth2 {

    private volatile String tokenType;
    private volatile String accessToken;
    private volatile long tokenLifeTime;
    private final Object refreshLock = new Object();

    /** Starts the token request; its callbacks must call setOAuthToken (and setTokenLifeTime). */
    protected abstract AsyncResult doTokenRequest();

    protected abstract boolean canDoTokenRequest();

    public void prepareOkHttpToOAuth(OkHttpClient.Builder builder) {
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return OkHttpOAuth2.this.intercept(chain);
            }
        });
    }

    public void setOAuthToken(String type, String token) {
        tokenType = type;
        accessToken = token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setTokenLifeTime(long tokenLifeTime) {
        this.tokenLifeTime = tokenLifeTime;
    }

    private Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("Authorization") != null) {
            return chain.proceed(request);
        }
        if (isExpired()) {
            String oldToken = accessToken;
            synchronized (refreshLock) {
                if (isExpired()) {
                    refresh();
                }
            }
            if (oldToken != null && accessToken == null) { // the refresh ended the session: the request is not sent
                chain.call().cancel();
                throw new IOException("Canceled: the session has ended");
            }
        }
        String usedToken = accessToken;
        Response response = chain.proceed(authorize(request));
        if (response.code() == 401 && usedToken != null) {
            synchronized (refreshLock) {
                if (usedToken.equals(accessToken)) {
                    refresh();
                }
            }
            String newToken = accessToken;
            if (newToken != null && !newToken.equals(usedToken)) {
                response.close();
                response = chain.proceed(authorize(request));
            }
        }
        return response;
    }

    private boolean isExpired() {
        long lifeTime = tokenLifeTime;
        return lifeTime > 0 && System.currentTimeMillis() >= lifeTime;
    }

    private void refresh() {
        if (canDoTokenRequest()) {
            AsyncResult result = doTokenRequest();
            if (result != null) {
                result.await();
            }
        }
    }

    private Request authorize(Request request) {
        String token = accessToken;
        if (token == null) {
            return request;
        }
        String type = tokenType;
        return request.newBuilder().header("Authorization", (type == null ? "Bearer" : type) + " " + token).build();
    }
}
