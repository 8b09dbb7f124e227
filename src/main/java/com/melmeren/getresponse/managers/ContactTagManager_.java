/*
 * Keeps one process-wide ContactTagManager on the application context and, on the first request,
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

public final class ContactTagManager_
    extends ContactTagManager
{

    private Context context_;
    private static ContactTagManager_ instance_;

    private ContactTagManager_(Context context) {
        context_ = context;
    }

    public static ContactTagManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is set to null during wiring and restored afterwards, so
            // the caller's notifier is left untouched.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            Context applicationContext = context.getApplicationContext();
            instance_ = new ContactTagManager_(applicationContext);
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        settings = new Settings_(context_);
        sharedSettings = new SharedSettings_(context_);
        // init_ must finish before any ContactTagManager method runs, since those methods read
        // data and connection.
        data = DataContainer_.getInstance_(context_);
        connection = Connection_.getInstance_(context_);
        permissionManager = PermissionManager_.getInstance_(context_);
        context = context_;
    }

}
