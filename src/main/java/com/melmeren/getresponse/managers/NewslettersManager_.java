/*
 * Provides a lazily created, process-wide NewslettersManager bound to the application context. The
 * first getInstance_ call builds it and fills the inherited Manager fields, and every later call
 * returns that same instance.
 */
package com.melmeren.getresponse.managers;

import android.content.Context;

import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.SharedSettings_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewslettersManager_
    extends NewslettersManager
{

    private static NewslettersManager_ instance_;
    private Context context_;

    private NewslettersManager_(Context context) {
        context_ = context;
    }

    public static NewslettersManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current OnViewChangedNotifier is set aside while the bean is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored because the instance outlives any single caller.
            instance_ = new NewslettersManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * The settings wrappers are created per instance, while the data container, connection and
     * permission manager come from their shared factories.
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
