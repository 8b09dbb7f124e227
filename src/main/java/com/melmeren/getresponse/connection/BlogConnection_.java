/*
 * Holds the single BlogConnection for the process, created lazily on the first getInstance_ call
 * and wired with analytics and context before its endpoint is built.
 */
package com.melmeren.getresponse.connection;

import android.content.Context;

import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BlogConnection_
    extends BlogConnection
{

    private static BlogConnection_ instance_;
    private Context appContext;

    private BlogConnection_(Context context) {
        super();
        appContext = context;
    }

    public static BlogConnection_ getInstance_(Context context) {
        // Later calls ignore their context and return the first instance.
        if (instance_ == null) {
            // The view change notifier is cleared while the instance is constructed, then
            // restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(((OnViewChangedNotifier) null));
            instance_ = new BlogConnection_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        analyticsUtils = AnalyticsUtils_.getInstance_(appContext);
        context = appContext;
        initializeEndpoint();
    }

}
