/*
 * Builds the single DashboardManager on the first request. It wires settings, data, connection,
 * permission and analytics collaborators against the application context, then runs init, which
 * loads the stored card lists and fills in defaults. Later calls return the same instance.
 */
package com.melmeren.getresponse.managers;

import android.content.Context;

import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DashboardManager_
    extends DashboardManager
{

    private Context context_;
    private static DashboardManager_ instance_;

    private DashboardManager_(Context context) {
        context_ = context;
    }

    public static DashboardManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DashboardManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * The order matters here: permissionManager and context must be assigned before init() runs.
     * init reads the stored lists through the context and checks each card's permission.
     */
    private void init_() {
        settings = new Settings_(context_);
        sharedSettings = new SharedSettings_(context_);
        data = DataContainer_.getInstance_(context_);
        connection = Connection_.getInstance_(context_);
        permissionManager = PermissionManager_.getInstance_(context_);
        analyticsUtils = AnalyticsUtils_.getInstance_(context_);
        context = context = context_;
        init();
    }

}
