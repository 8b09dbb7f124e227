/*
 * Generated subclass that supplies TimeZoneInterceptor with its Settings_ preferences.
 * getInstance_ builds a new instance on every call, and init_ creates settings from the stored
 * context. rebind replaces that context and recreates settings from it.
 */
package com.melmeren.getresponse.connection.interceptors;

import android.content.Context;

import com.melmeren.getresponse.data.settings.Settings_;

public final class TimeZoneInterceptor_
        extends TimeZoneInterceptor {

    private Context context_;

    private TimeZoneInterceptor_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static TimeZoneInterceptor_ getInstance_(Context context) {
        return new TimeZoneInterceptor_(context);
    }

    private void init_() {
        settings = new Settings_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
