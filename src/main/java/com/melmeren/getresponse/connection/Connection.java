/*
 * The main authenticated REST connection, one per app scope, builds an OkHttp client with user
 * agent, time zone and GetResponse interceptors plus OAuth setup, and exposes GetResponseRestApi.
 * Account state such as the domain and parent login lives on the single GetResponseInterceptor
 * instance added to that client, so the setters here affect requests sent through it. It also
 * registers a REST error logger and offers batch calls.
 */
package com.melmeren.getresponse.connection;

import com.melmeren.getresponse.Config;
import androidx.annotation.NonNull;

import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.Endpoint;
import com.github.kubatatami.judonetworking.builders.BatchBuilder;
import com.github.kubatatami.judonetworking.controllers.ProtocolController;
import com.github.kubatatami.judonetworking.transports.OkHttpTransportLayer;
import com.github.kubatatami.judonetworking.transports.TransportLayer;
import com.melmeren.getresponse.api.rest.GetResponseRestApi;
import com.melmeren.getresponse.api.rest.GetResponseRestController;
import com.melmeren.getresponse.api.rest.interceptors.GetResponseInterceptor;
import com.melmeren.getresponse.connection.errors.MainRestErrorLogger;
import com.melmeren.getresponse.connection.interceptors.TimeZoneInterceptor;
import com.melmeren.getresponse.connection.interceptors.UserAgentInterceptor;
import com.melmeren.getresponse.connection.oauth.GrOAuth;
import com.melmeren.getresponse.data.DataContainer;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.SharedSettings_;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean(scope = EBean.Scope.Singleton)
public class Connection extends BaseConnection<GetResponseRestApi> {

    /**
     * Null until setupCustomEndPointSettings runs during initializeEndpoint.
     */
    private MainRestErrorLogger restErrorLogger;

    @Pref
    Settings_ settings;
    @Pref
    SharedSettings_ sharedSettings;
    @Bean
    GrOAuth oAuth;
    @Bean
    DataContainer data;
    @Bean
    TimeZoneInterceptor timeZoneInterceptor;

    /**
     * Created once at construction so the endpoint and the error logger share the same controller.
     */
    private GetResponseRestController restController = new GetResponseRestController();

    private OkHttpClient okHttpClient;

    private GetResponseInterceptor grInterceptor = new GetResponseInterceptor();
    private UserAgentInterceptor userAgentInterceptor = new UserAgentInterceptor();

    @Override
    @NonNull
    protected TransportLayer getTransportLayer() {
        // At most 10 requests run at once and at most 4 per host; further requests wait in the
        // dispatcher queue.
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(10);
        dispatcher.setMaxRequestsPerHost(4);

        OkHttpClient.Builder builder = new OkHttpClient.Builder().retryOnConnectionFailure(true).followRedirects(true).followSslRedirects(true).dispatcher(dispatcher).addInterceptor(userAgentInterceptor).addInterceptor(timeZoneInterceptor).addInterceptor(grInterceptor);
        // OAuth may further change the builder, so it is applied before build.
        oAuth.prepareOkHttpToOAuth(builder);
        // Kept so getOkHttpClient returns the client the endpoint actually uses.
        okHttpClient = builder.build();
        return new OkHttpTransportLayer(okHttpClient);
    }

    public void resetApiUrlAndParent() {
        // Restores the default base URL and drops any parent login from the shared interceptor.
        setApiUrl(getEndpointUrl());
        grInterceptor.setParentLogin(null);
    }

    public void setDomain(String domain) {
        grInterceptor.setDomain(domain);
    }

    public String getParentLogin() {
        return grInterceptor.getParentLogin();
    }

    public void setParentLogin(String parentLogin) {
        grInterceptor.setParentLogin(parentLogin);
    }

    public String getCurrentEndpointUrl() {
        return getEndpoint().getUrl();
    }

    public MainRestErrorLogger getRestErrorLogger() {
        return restErrorLogger;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public String getImageDomain() {
        // Same value as getCurrentEndpointUrl: the endpoint's current base URL.
        return getEndpoint().getUrl();
    }

    @Override
    protected void setupCustomEndPointSettings(Endpoint endpoint) {
        // Runs after the default settings, so the logger joins an endpoint already configured by
        // BaseConnection.
        restErrorLogger = new MainRestErrorLogger(context, restController);
        endpoint.addErrorLogger(restErrorLogger);
    }


    @Override
    protected ProtocolController getEndpointController() {
        return restController;
    }

    @Override
    GetResponseRestApi getService(Endpoint endpoint) {
        return endpoint.getService(GetResponseRestApi.class);
    }

    public GetResponseInterceptor getGrInterceptor() {
        return grInterceptor;
    }

    public AsyncResult callInBatch(BatchBuilder<GetResponseRestApi> batchBuilder) {
        // Sends the calls built by batchBuilder through the endpoint as one batch and returns its
        // async result.
        return getEndpoint().callInBatch(GetResponseRestApi.class, batchBuilder);
    }

    @Override
    public void clearMemoryCache(int... methodsId) {
        super.clearMemoryCache(methodsId);
    }

    @NonNull
    @Override
    public String getEndpointUrl() {
        // Widened to public so code outside the class hierarchy can read the default base URL.
        return Config.serverUrl("https://api.getresponse.com") + "/v3/";
    }

}
