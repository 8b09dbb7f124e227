/*
 * Keeps one process-wide AutomationManager on the application context. On the first request, init_
 * fills its inherited fields with settings, shared settings, data container, connection,
 * permission manager and a vector drawable helper.
 */
package com.melmeren.getresponse.managers;

import android.content.Context;

import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.ui.VectorDrawableUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AutomationManager_
    extends AutomationManager
{

    private Context context_;
    private static AutomationManager_ instance_;

    private AutomationManager_(Context context) {
        context_ = context;
    }

    /**
     * Later calls ignore their context argument and return the instance made by the first call.
     */
    public static AutomationManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            Context applicationContext = context.getApplicationContext();
            instance_ = new AutomationManager_(applicationContext);
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Settings_ and SharedSettings_ are created new for this instance, while every other
        // collaborator is obtained through its own getInstance_ factory.
        settings = new Settings_(context_);
        sharedSettings = new SharedSettings_(context_);
        data = DataContainer_.getInstance_(context_);
        connection = Connection_.getInstance_(context_);
        permissionManager = PermissionManager_.getInstance_(context_);
        vectorDrawableUtils = VectorDrawableUtils_.getInstance_(context_);
        context = context_;
    }

}
