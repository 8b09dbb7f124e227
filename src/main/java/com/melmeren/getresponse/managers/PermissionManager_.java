/*
 * Provides a lazily created, process-wide PermissionManager bound to the application context. The
 * first getInstance_ call builds it and fills the inherited Manager fields, and later calls return
 * the same instance.
 */
package com.melmeren.getresponse.managers;

import android.content.Context;

import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.SharedSettings_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PermissionManager_
    extends PermissionManager
{

    private static PermissionManager_ instance_;
    private Context context_;

    private PermissionManager_(Context context) {
        context_ = context;
    }

    public static PermissionManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current OnViewChangedNotifier is set aside while the bean is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PermissionManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        settings = new Settings_(context_);
        sharedSettings = new SharedSettings_(context_);
        data = DataContainer_.getInstance_(context_);
        connection = Connection_.getInstance_(context_);
        // The inherited permissionManager field points at this instance, so the checks routed
        // through that field are answered by the instance itself.
        permissionManager = this;
        context = context_;
    }

}
