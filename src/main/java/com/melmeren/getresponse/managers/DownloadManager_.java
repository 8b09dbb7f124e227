/*
 * Creates the single DownloadManager on the first request. It hands the manager the shared
 * settings, data container, connection, permission and analytics objects, plus the managers for
 * forms, landing pages, autoresponders, newsletters, custom fields, from fields, account,
 * webinars, automation and autofunnels. Each collaborator comes through its own getInstance_, so
 * asking for this manager can create those singletons as a side effect, all bound to the
 * application context. Later calls return the stored instance.
 */
package com.melmeren.getresponse.managers;

import android.content.Context;

import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DownloadManager_
    extends DownloadManager
{

    private Context context_;
    private static DownloadManager_ instance_;

    private DownloadManager_(Context context) {
        context_ = context;
    }

    /**
     * The current view-change notifier is replaced with null during construction and restored
     * afterward, so the caller's notifier is the same once this returns.
     */
    public static DownloadManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DownloadManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Only fields are assigned here; no further initialization method is called after wiring.
     */
    private void init_() {
        settings = new Settings_(context_);
        sharedSettings = new SharedSettings_(context_);
        data = DataContainer_.getInstance_(context_);
        connection = Connection_.getInstance_(context_);
        permissionManager = PermissionManager_.getInstance_(context_);
        analyticsUtils = AnalyticsUtils_.getInstance_(context_);
        formsManager = FormsManager_.getInstance_(context_);
        landingPagesManager = LandingPagesManager_.getInstance_(context_);
        autorespondersManager = AutorespondersManager_.getInstance_(context_);
        newslettersManager = NewslettersManager_.getInstance_(context_);
        customFieldsManager = CustomFieldsManager_.getInstance_(context_);
        fromFieldManager = FromFieldManager_.getInstance_(context_);
        accountManager = AccountManager_.getInstance_(context_);
        webinarsManager = WebinarsManager_.getInstance_(context_);
        automationManager = AutomationManager_.getInstance_(context_);
        autofunnelManager = AutofunnelManager_.getInstance_(context_);
        context = context_;
    }

}
