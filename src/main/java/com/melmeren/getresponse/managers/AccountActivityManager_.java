/*
 * Keeps one process-wide AccountActivityManager and fills its inherited fields with shared
 * collaborators, including the feature managers it draws on. The first getInstance_ call builds it
 * on the application context, and later calls return that same object whatever context they pass.
 */
package com.melmeren.getresponse.managers;

import android.content.Context;

import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.SharedSettings_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountActivityManager_
    extends AccountActivityManager
{

    private Context context_;
    private static AccountActivityManager_ instance_;

    private AccountActivityManager_(Context context) {
        context_ = context;
    }

    public static AccountActivityManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active view-change notifier is set to null while the instance is wired and
            // restored afterwards, so building it never attaches to the caller's notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            Context applicationContext = context.getApplicationContext();
            instance_ = new AccountActivityManager_(applicationContext);
            // instance_ is assigned before init_ runs, so a feature manager whose setup asks for
            // this one again gets this object rather than starting a second build.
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
        subscriptionStatsManager = SubscriptionStatsManager_.getInstance_(context_);
        newslettersManager = NewslettersManager_.getInstance_(context_);
        landingPagesManager = LandingPagesManager_.getInstance_(context_);
        formsManager = FormsManager_.getInstance_(context_);
        autorespondersManager = AutorespondersManager_.getInstance_(context_);
        webinarsManager = WebinarsManager_.getInstance_(context_);
        automationManager = AutomationManager_.getInstance_(context_);
        context = context_;
    }

}
