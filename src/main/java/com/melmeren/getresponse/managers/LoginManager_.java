/*
 * Provides a lazily created, process-wide LoginManager bound to the application context. It wires
 * the base Manager fields together with many other manager beans and the login-related services
 * that LoginManager uses. The first getInstance_ call builds the instance and later calls return
 * it.
 */
package com.melmeren.getresponse.managers;

import android.content.Context;

import com.melmeren.getresponse.connection.AnonymousConnection_;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.connection.oauth.GrOAuth_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.gcm.GcmStarter_;
import com.melmeren.getresponse.utils.SharedSettings_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginManager_
    extends LoginManager
{

    private static LoginManager_ instance_;
    private Context context_;

    private LoginManager_(Context context) {
        context_ = context;
    }

    public static LoginManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current OnViewChangedNotifier is set aside while the bean is built and restored
            // afterwards, so the build runs with no notifier installed.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept rather than the caller's, because the instance
            // outlives any single caller.
            instance_ = new LoginManager_(context.getApplicationContext());
            // instance_ is assigned before init_ runs, so a getInstance_ call reached during
            // wiring returns this instance instead of building a second one.
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Every dependency is fetched through its own factory, so the wired managers are the shared
     * instances those factories hand out.
     */
    private void init_() {
        settings = new Settings_(context_);
        sharedSettings = new SharedSettings_(context_);
        data = DataContainer_.getInstance_(context_);
        connection = Connection_.getInstance_(context_);
        permissionManager = PermissionManager_.getInstance_(context_);
        appShortcutManager = AppShortcutManager_.getInstance_(context_);
        accountManager = AccountManager_.getInstance_(context_);
        downloadManager = DownloadManager_.getInstance_(context_);
        dashboardManager = DashboardManager_.getInstance_(context_);
        campaignsManager = CampaignsManager_.getInstance_(context_);
        fromFieldManager = FromFieldManager_.getInstance_(context_);
        blogManager = BlogManager_.getInstance_(context_);
        oAuth = GrOAuth_.getInstance_(context_);
        gcm = GcmStarter_.getInstance_(context_);
        anonymousConnection = AnonymousConnection_.getInstance_(context_);
        context = context_;
    }

}
