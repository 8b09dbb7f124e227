/*
 * Lazily creates the single SendNewsletterBean instance and injects its connection and data
 * singletons. The view-change notifier is cleared during construction and then restored, so
 * building the bean does not register with any notifier a caller has active.
 */
package com.melmeren.getresponse.utils.newsletters;

import android.content.Context;

import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SendNewsletterBean_ extends SendNewsletterBean {

    private Context context_;
    private static SendNewsletterBean_ instance_;

    private SendNewsletterBean_(Context context) {
        context_ = context;
    }

    public static SendNewsletterBean_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Binding to the application context keeps the process-wide instance from holding on
            // to an activity.
            instance_ = new SendNewsletterBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        connection = Connection_.getInstance_(context_);
        data = DataContainer_.getInstance_(context_);
    }

}
