/*
 * Provides a lazily created, process-wide MessageManager bound to the application context. The
 * first getInstance_ call builds it and wires the inherited Manager fields, and later calls return
 * the same instance.
 */
package com.melmeren.getresponse.managers;

import android.content.Context;

import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.SharedSettings_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageManager_
    extends MessageManager
{

    private static MessageManager_ instance_;
    private Context context_;

    private MessageManager_(Context context) {
        context_ = context;
    }

    public static MessageManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current OnViewChangedNotifier is set aside while the bean is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new MessageManager_(context.getApplicationContext());
            // instance_ is set before init_, so any getInstance_ call reached during wiring gets
            // this instance.
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Only the base Manager fields are wired, since MessageManager needs no other beans.
     */
    private void init_() {
        settings = new Settings_(context_);
        sharedSettings = new SharedSettings_(context_);
        data = DataContainer_.getInstance_(context_);
        connection = Connection_.getInstance_(context_);
        permissionManager = PermissionManager_.getInstance_(context_);
        context = context_;
    }

}
