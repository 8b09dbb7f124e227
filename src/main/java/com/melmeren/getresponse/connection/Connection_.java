/*
 * Process-wide holder of the main Connection: the first getInstance_ call builds it on the
 * application context, then init_ fills preferences and beans and builds the endpoint.
 */
package com.melmeren.getresponse.connection;

import android.content.Context;

import com.melmeren.getresponse.connection.interceptors.TimeZoneInterceptor_;
import com.melmeren.getresponse.connection.oauth.GrOAuth_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Connection_
    extends Connection
{

    private static Connection_ instance_;
    private Context appContext;

    private Connection_(Context context) {
        super();
        appContext = context;
    }

    public static Connection_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(((OnViewChangedNotifier) null));
            // The application context keeps the singleton from holding an activity; contexts
            // passed on later calls are ignored.
            instance_ = new Connection_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Preference wrappers are created fresh here, while bean dependencies come from their own
        // getInstance_ factories.
        settings = new Settings_(appContext);
        sharedSettings = new SharedSettings_(appContext);
        analyticsUtils = AnalyticsUtils_.getInstance_(appContext);
        data = DataContainer_.getInstance_(appContext);
        oAuth = GrOAuth_.getInstance_(appContext);
        timeZoneInterceptor = TimeZoneInterceptor_.getInstance_(appContext);
        context = appContext;
        // Must come last: the transport uses oAuth and timeZoneInterceptor, and the error logger
        // uses context, all set just above.
        initializeEndpoint();
    }

}
