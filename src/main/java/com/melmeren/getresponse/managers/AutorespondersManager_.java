/*
 * Keeps one process-wide AutorespondersManager on the application context and, on the first
 * request, fills its inherited fields with settings, shared settings, data container, connection
 * and permission manager.
 */
package com.melmeren.getresponse.managers;

import android.content.Context;

import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.SharedSettings_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AutorespondersManager_
    extends AutorespondersManager
{

    private Context context_;
    private static AutorespondersManager_ instance_;

    private AutorespondersManager_(Context context) {
        context_ = context;
    }

    public static AutorespondersManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Only the application context is kept, so this long-lived instance holds no Activity.
            Context applicationContext = context.getApplicationContext();
            instance_ = new AutorespondersManager_(applicationContext);
            // init_ runs after instance_ is set, so a collaborator that asks for this manager
            // during its own setup receives this same object.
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
        context = context_;
    }

}
