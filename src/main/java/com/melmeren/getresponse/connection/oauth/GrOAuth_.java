/*
 * Generated singleton factory for GrOAuth. getInstance_ creates a single instance bound to the
 * application context. It wires the preferences, Connection and context before calling createApi,
 * which depends on them. The view-change notifier is swapped out during construction and restored
 * afterwards.
 */
package com.melmeren.getresponse.connection.oauth;

import android.content.Context;

import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.SharedSettings_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrOAuth_
        extends GrOAuth {

    private Context context_;
    private static GrOAuth_ instance_;

    private GrOAuth_(Context context) {

        context_ = context;
    }

    public static GrOAuth_ getInstance_(Context context) {
        if (instance_ == null) {
            // Swaps out the current notifier while the instance is built and restores the previous
            // one afterwards, leaving the caller's notifier unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new GrOAuth_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {

        settings = new Settings_(context_);
        sharedSettings = new SharedSettings_(context_);
        connection = Connection_.getInstance_(context_);
        // Assigned before createApi, which passes the context to
        // Connection.createBaseRestEndpoint.
        context = context_;
        createApi();
    }

}
