/*
 * Keeps one process-wide BlogManager on the application context. init_ gives it settings, shared
 * settings, data container, connection and permission manager, plus a blog connection held beside
 * the main connection.
 */
package com.melmeren.getresponse.managers;

import android.content.Context;

import com.melmeren.getresponse.connection.BlogConnection_;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.SharedSettings_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BlogManager_
    extends BlogManager
{

    private Context context_;
    private static BlogManager_ instance_;

    private BlogManager_(Context context) {
        context_ = context;
    }

    public static BlogManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is set to null while the instance is wired and put back
            // afterwards, leaving the caller's notifier unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            Context applicationContext = context.getApplicationContext();
            instance_ = new BlogManager_(applicationContext);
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
        // The blog connection comes from its own BlogConnection_ factory, so it is a different
        // object from connection.
        blogConnection = BlogConnection_.getInstance_(context_);
        context = context_;
    }

}
