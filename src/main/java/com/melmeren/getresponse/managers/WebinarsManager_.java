/*
 * Provides one shared WebinarsManager_ per process. The first getInstance_ call builds it on the
 * application context and fills its inherited fields, and later calls return that same instance.
 * Its collaborators match the subscription stats manager's, plus a vector drawable helper.
 */
package com.melmeren.getresponse.managers;

import android.content.Context;

import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.ui.VectorDrawableUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebinarsManager_ extends WebinarsManager
{
    private static WebinarsManager_ instance_;
    private Context context_;

    private WebinarsManager_(Context context)
    {
        context_ = context;
    }

    public static WebinarsManager_ getInstance_(Context context)
    {
        if (instance_ == null)
        {
            // Clears the current notifier while the instance is built and wired, then restores
            // whichever one was installed before.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new WebinarsManager_(context.getApplicationContext());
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
        // Unlike settings and sharedSettings, which are created new for this manager, this helper
        // comes from a shared getInstance_.
        vectorDrawableUtils = VectorDrawableUtils_.getInstance_(context_);
        context = context_;
    }

}
