/*
 * Supplies one LandingPagesManager for the process. It is created on the first request around the
 * application context and wired to the settings objects, the shared data container, the connection
 * and the permission manager. Later calls return that same object regardless of the context
 * passed.
 */
package com.melmeren.getresponse.managers;

import android.content.Context;

import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.SharedSettings_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LandingPagesManager_
    extends LandingPagesManager
{

    private Context context_;
    private static LandingPagesManager_ instance_;

    private LandingPagesManager_(Context context) {
        context_ = context;
    }

    /**
     * Only the first caller's context matters, and only its application context is kept. The
     * current view-change notifier is replaced with null while the instance is built and restored
     * afterward.
     */
    public static LandingPagesManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LandingPagesManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * The data container, connection and permission manager are fetched from their own singletons,
     * so they are the same objects the other managers here receive.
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
