/*
 * Serves as the base for the app's manager beans, holding the injected context, data container,
 * preference wrappers, connection and permission manager that subclasses use for their API calls.
 * putValueToCallback lets a subclass answer a request locally with a ready value.
 * getCurrentCampaignRestId derives the REST id of the currently selected campaign from the data
 * container each time it is called.
 */
package com.melmeren.getresponse.managers;

import android.content.Context;

import com.github.kubatatami.judonetworking.CacheInfo;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.virtuals.VirtualAsyncResult;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.connection.Connection;
import com.melmeren.getresponse.data.DataContainer;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.api.CampaignUtils;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public abstract class Manager {

    @RootContext
    protected
    Context context;
    @Bean
    protected
    DataContainer data;
    @Pref
    protected
    Settings_ settings;
    @Pref
    protected
    SharedSettings_ sharedSettings;
    @Bean
    protected
    Connection connection;
    @Bean
    protected
    PermissionManager permissionManager;

    /**
     * Runs the whole callback lifecycle synchronously: onStart with a non-cached CacheInfo stamped
     * with the current time, progress 100, success with the given value, then finish. A null
     * callback is ignored.
     */
    protected <T> void putValueToCallback(Callback<T> callback, T t) {
        if (callback != null) {
            callback.onStart(new CacheInfo(false, System.currentTimeMillis()), new VirtualAsyncResult(new HashMap<>()));
            callback.onProgress(100);
            callback.onSuccess(t);
            callback.onFinish();
        }
    }

    /**
     * The id is recomputed on every call, so it follows changes to the current campaign.
     */
    public String getCurrentCampaignRestId() {
        return CampaignUtils.getRestCampaignId(data.getCurrentCampaign().get(), data.getCampaignObserver().get());
    }
}
