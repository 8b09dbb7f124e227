/*
 * Builds LocationManager beans by filling the inherited Manager fields from the given context.
 * Unlike the singleton factories, getInstance_ creates a fresh instance on every call, and rebind
 * lets an existing instance switch to another context.
 */
package com.melmeren.getresponse.managers;

import android.content.Context;

import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.SharedSettings_;

public final class LocationManager_
    extends LocationManager
{

    private Context context_;

    private LocationManager_(Context context) {
        context_ = context;
        init_();
    }

    public static LocationManager_ getInstance_(Context context) {
        // No caching: each caller gets its own instance bound to the context it passed.
        return new LocationManager_(context);
    }

    private void init_() {
        settings = new Settings_(context_);
        sharedSettings = new SharedSettings_(context_);
        data = DataContainer_.getInstance_(context_);
        connection = Connection_.getInstance_(context_);
        permissionManager = PermissionManager_.getInstance_(context_);
        this.context = context_;
    }

    /**
     * Replaces the context and runs init_ again, so the settings objects are rebuilt for the new
     * context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
