/*
 * Builds the unauthenticated REST endpoint: an OkHttp client with the user agent and GetResponse
 * interceptors plus fixed "Anonymous" authorization and client id headers, wired to the
 * GetResponseAnonymousApi service at the same v3 base URL the main connection uses. BaseConnection
 * drives the order, calling these overrides from initializeEndpoint.
 */
package com.melmeren.getresponse.connection;

import com.melmeren.getresponse.Config;
import androidx.annotation.NonNull;

import com.github.kubatatami.judonetworking.Endpoint;
import com.github.kubatatami.judonetworking.controllers.ProtocolController;
import com.github.kubatatami.judonetworking.transports.OkHttpTransportLayer;
import com.github.kubatatami.judonetworking.transports.TransportLayer;
import com.melmeren.getresponse.api.rest.GetResponseAnonymousApi;
import com.melmeren.getresponse.api.rest.GetResponseRestController;
import com.melmeren.getresponse.api.rest.interceptors.GetResponseInterceptor;
import com.melmeren.getresponse.connection.interceptors.UserAgentInterceptor;

import okhttp3.OkHttpClient;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class AnonymousConnection extends BaseConnection<GetResponseAnonymousApi> {

    @Bean
    Connection connection;

    @NonNull
    @Override
    protected TransportLayer getTransportLayer() {
        // The inline interceptor is added last and rewrites each request with the two headers; the
        // client retries on connection failure and follows plain and SSL redirects.
        return new OkHttpTransportLayer(new OkHttpClient.Builder().retryOnConnectionFailure(true).followRedirects(true).followSslRedirects(true).addInterceptor(new UserAgentInterceptor()).addInterceptor(new GetResponseInterceptor()).addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .addHeader("Authorization", "Anonymous").addHeader("X-Client-id", "YOUR_CLIENT_ID").build())).build());
    }

    @Override
    protected ProtocolController getEndpointController() {
        return new GetResponseRestController();
    }

    @Override
    GetResponseAnonymousApi getService(Endpoint endpoint) {
        return endpoint.getService(GetResponseAnonymousApi.class);
    }

    @NonNull
    @Override
    protected String getEndpointUrl() {
        return Config.serverUrl("https://api.getresponse.com") + "/v3/";
    }

    /**
     * No error logger or other extras are added beyond BaseConnection's defaults.
     */
    @Override
    protected void setupCustomEndPointSettings(Endpoint endpoint) {
    }


}
