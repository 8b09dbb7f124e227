package com.melmeren.getresponse.gcm;

import android.app.NotificationManager;
import android.content.Context;

import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.SharedSettings_;

/**
 * Generated-style service for GetResponseMessagingService (written by hand as no annotation
 * processor runs). The manifest names this class, so the fields are injected before any message.
 */
public final class GetResponseMessagingService_
    extends GetResponseMessagingService
{

    private void init_() {
        this.settings = new Settings_(this);
        this.sharedSettings = new SharedSettings_(this);
        this.notificationManager = ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE));
        this.gcm = GcmStarter_.getInstance_(this);
        this.connection = Connection_.getInstance_(this);
    }

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

}
