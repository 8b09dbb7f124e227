/*
 * Keeps one process-wide AutofunnelManager on the application context and, on the first request,
 * fills its inherited fields with settings, shared settings, data container, connection and
 * permission manager.
 */
package com.melmeren.getresponse.managers;

import android.content.Context;

import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.SharedSettings_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AutofunnelManager_
    extends AutofunnelManager
{

    private Context context_;
    private static AutofunnelManager_ instance_;

    private AutofunnelManager_(Context context) {
        context_ = context;
    }

    public static AutofunnelManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is parked as null during wiring and restored afterwards, so
            // the caller's notifier is left untouched.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            Context applicationContext = context.getApplicationContext();
            instance_ = new AutofunnelManager_(applicationContext);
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
        permissionManager = PermissionManager_.getInstance_(context_);
        // context is assigned from context_, which already holds the application context and never
        // the Activity passed to getInstance_.
        context = context_;
    }

}
