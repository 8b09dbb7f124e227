/*
 * Provides one shared SubscriptionStatsManager_ per process. The first getInstance_ call creates
 * it and wires it up in init_ before handing it out. Creation stores the application context and
 * fills the inherited fields with new settings objects and other shared singletons. The
 * view-change notifier is cleared for the whole of this setup.
 */
package com.melmeren.getresponse.managers;

import android.content.Context;

import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.SharedSettings_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubscriptionStatsManager_ extends SubscriptionStatsManager
{
    private static SubscriptionStatsManager_ instance_;
    private Context context_;

    private SubscriptionStatsManager_(Context context)
    {
        context_ = context;
    }

    public static SubscriptionStatsManager_ getInstance_(Context context)
    {
        if (instance_ == null)
        {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept rather than the caller's, so the long-lived instance
            // holds on to no Activity.
            instance_ = new SubscriptionStatsManager_(context.getApplicationContext());
            // Runs before the instance is returned, so no caller ever sees the inherited fields
            // unset.
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_()
    {
        settings = new Settings_(context_);
        sharedSettings = new SharedSettings_(context_);
        data = DataContainer_.getInstance_(context_);
        connection = Connection_.getInstance_(context_);
        permissionManager = PermissionManager_.getInstance_(context_);
        context = context_;
    }

}
