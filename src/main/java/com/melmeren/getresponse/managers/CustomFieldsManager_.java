/*
 * Supplies one process-wide CustomFieldsManager. It is built on the first request around the
 * application context and given its collaborators: the settings objects, the shared data
 * container, the connection and the permission manager. Later calls return the same object
 * whatever context they pass.
 */
package com.melmeren.getresponse.managers;

import android.content.Context;

import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.SharedSettings_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomFieldsManager_
    extends CustomFieldsManager
{

    private Context context_;
    private static CustomFieldsManager_ instance_;

    private CustomFieldsManager_(Context context) {
        context_ = context;
    }

    /**
     * Only the application context of the first caller is kept. The current view-change notifier
     * is set to null while the instance is built and then put back, so the caller's notifier is
     * unchanged afterward.
     */
    public static CustomFieldsManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CustomFieldsManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * DataContainer, Connection and PermissionManager come from their own getInstance_ calls, so
     * this manager shares them with the other managers set up the same way. The two settings
     * objects are new per manager.
     */
    private void init_() {
        settings = new Settings_(context_);
        sharedSettings = new SharedSettings_(context_);
        data = DataContainer_.getInstance_(context_);
        connection = Connection_.getInstance_(context_);
        permissionManager = PermissionManager_.getInstance_(context_);
        context = context_;
    }

}
