/*
 * Shared base for REST connections: initializeEndpoint asks the subclass for URL, protocol
 * controller, transport and service type, builds a judo networking Endpoint, applies common cache
 * and listener settings, then the subclass's own settings, and keeps the resulting api proxy.
 * Callers use getApi for requests and the cache helpers to drop stored results. An optional
 * LoadingListener is told when each request stops, and its presence also marks the app as running
 * under an Espresso test. Methods that use the endpoint need initializeEndpoint to have run first.
 */
package com.melmeren.getresponse.connection;

import android.content.Context;

import androidx.annotation.NonNull;

import com.github.kubatatami.judonetworking.Endpoint;
import com.github.kubatatami.judonetworking.EndpointFactory;
import com.github.kubatatami.judonetworking.Request;
import com.github.kubatatami.judonetworking.adapters.RxJava2Adapter;
import com.github.kubatatami.judonetworking.controllers.ProtocolController;
import com.github.kubatatami.judonetworking.internals.EndpointBase;
import com.github.kubatatami.judonetworking.internals.stats.MethodStat;
import com.github.kubatatami.judonetworking.transports.TransportLayer;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.melmeren.getresponse.Config;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils;

import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import timber.log.Timber;

@EBean
public abstract class BaseConnection<T> {

    @Bean
    protected AnalyticsUtils analyticsUtils;
    @RootContext
    protected Context context;
    private T api;
    private LoadingListener loadingListener;

    private Endpoint endpoint;
    /**
     * Only onStop acts; it reads loadingListener on each call, so a listener set later still hears
     * about later requests.
     */
    private final EndpointBase.OnRequestEventListener onRequestEventListener = new EndpointBase.OnRequestEventListener() {

        @Override
        public void onStart(Request request, int methodId) {

        }

        @Override
        public void onStop(Request request, int methodId) {
            if (loadingListener != null) {
                loadingListener.onStop();
            }
        }
    };

    @NonNull
    protected abstract TransportLayer getTransportLayer();

    protected abstract ProtocolController getEndpointController();

    protected abstract void setupCustomEndPointSettings(Endpoint endpoint);

    abstract T getService(Endpoint endpoint);

    @NonNull
    protected abstract String getEndpointUrl();

    /**
     * Static so an endpoint with the same Config debug flags and timeouts can be built without a
     * connection instance.
     */
    public static Endpoint createBaseRestEndpoint(String url, Context context, ProtocolController controller, TransportLayer transportLayer) {

        Endpoint out = EndpointFactory.createEndpoint(context, controller, transportLayer, url);
        out.setDebugFlags(Config.RELEASE_FLAGS);
        out.setTimeouts(Config.CONNECTION_TIMEOUT, Config.LONG_METHOD_TIMEOUT);

        return out;
    }

    protected Endpoint getEndpoint() {
        return endpoint;
    }

    public T getApi() {
        return api;
    }

    @AfterInject
    protected void initializeEndpoint() {
        try {
            // Updates the security provider through Google Play services; failures are only logged
            // and the endpoint is still built.
            ProviderInstaller.installIfNeeded(context);
        } catch (GooglePlayServicesRepairableException e) {
            Timber.e(e);
        } catch (GooglePlayServicesNotAvailableException e) {
            Timber.e(e);
        }

        endpoint = createBaseRestEndpoint(getEndpointUrl(), context, getEndpointController(), getTransportLayer());
        // Defaults go first so custom settings can add to or override them; the service proxy is
        // taken last, after all settings are in place.
        setupDefaultEndpointSettings(endpoint);
        setupCustomEndPointSettings(endpoint);
        api = getService(endpoint);
    }

    private void setupDefaultEndpointSettings(Endpoint endpoint) {
        // Cache size and life time come from Config; caching is switched on and RxJava 2 return
        // types are supported through the adapter.
        endpoint.setDefaultMethodCacheLifeTime(Config.CACHE_LIFE_TIME);
        endpoint.setDefaultMethodCacheSize(Config.CACHE_SIZE);
        endpoint.setOnRequestEventListener(onRequestEventListener);
        endpoint.setTimeProfilerEnabled(false);
        endpoint.setCacheEnabled(true);
        endpoint.registerAdapter(new RxJava2Adapter());
        endpoint.setCallbackThread(true);
        endpoint.setCacheMode(Endpoint.CacheMode.CLONE);
        endpoint.setThreadPriority(11);
    }

    public void setApiUrl(String apiUrl) {
        // getEndpoint is null until initializeEndpoint runs, so this must not be called earlier.
        getEndpoint().setUrl(apiUrl);
    }

    public boolean isIdleNow() {
        return endpoint.isIdleNow();
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public boolean isDuringEspressoTest() {
        // True whenever any listener is set; nothing else checks for a test runner.
        return loadingListener != null;
    }


    public void clearCache() {
        // Clears both memory and disk caches, whereas clearAllMemoryCache below leaves the disk
        // cache.
        getEndpoint().getMemoryCache().clearCache();
        getEndpoint().getDiskCache().clearCache();
    }

    public void clearAllMemoryCache() {
        getEndpoint().getMemoryCache().clearCache();
    }

    public void clearMemoryCache(int... methodsId) {
        // Clears the memory cache per method id; passing no ids clears nothing.
        for (int id : methodsId) {
            getEndpoint().getMemoryCache().clearCache(id);
        }
    }

    public Map<String, MethodStat> getTimeProfilerStats() {
        return getEndpoint().getTimeProfilerStats();
    }

    public void clearTimeProfilerStat() {
        getEndpoint().clearTimeProfilerStat();
    }

    public interface LoadingListener {

        void onStop();
    }
}
