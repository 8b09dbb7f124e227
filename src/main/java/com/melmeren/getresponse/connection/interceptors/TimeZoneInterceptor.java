package com.melmeren.getresponse.connection.interceptors;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melmeren.getresponse.data.settings.Settings_;

import java.io.IOException;
import java.util.TimeZone;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Sends the device's time zone id with every request (X-Time-Zone), so the server reads and
 * writes the zone-less date-times in the zone the app compares them with.
 */
@EBean
public class TimeZoneInterceptor implements Interceptor {

    public static final String HEADER = "X-Time-Zone";

    @Pref
    protected Settings_ settings;

    /**
     * The bean is built with its root context (see TimeZoneInterceptor_); nothing here needs it.
     */
    public TimeZoneInterceptor(Context context) {
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header(HEADER, TimeZone.getDefault().getID())
                .build());
    }
}
