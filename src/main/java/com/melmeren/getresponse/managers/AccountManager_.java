/*
 * Keeps one process-wide AccountManager built on the application context and fills its inherited
 * fields with settings, shared settings, data container, connection, permission manager and
 * analytics helper.
 */
package com.melmeren.getresponse.managers;

import android.content.Context;

import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountManager_
    extends AccountManager
{

    private Context context_;
    private static AccountManager_ instance_;

    private AccountManager_(Context context) {
        context_ = context;
    }

    public static AccountManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The caller's context is swapped for its application context, since the instance
            // outlives any single Activity.
            Context applicationContext = context.getApplicationContext();
            instance_ = new AccountManager_(applicationContext);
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
        analyticsUtils = AnalyticsUtils_.getInstance_(context_);
        // context is set last, after every collaborator, from the same application context stored
        // in context_.
        context = context_;
    }

}
