/*
 * Adds a fixed User-Agent header to each outgoing OkHttp request, built once from the app version
 * and device details.
 */
package com.melmeren.getresponse.connection.interceptors;

import android.os.Build;

import androidx.annotation.NonNull;

import com.melmeren.getresponse.BuildConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Names the app, its version and the device in the User-Agent of every request.
 */
public class UserAgentInterceptor implements Interceptor {

    /**
     * Built once when the class loads, in the form "GetResponse-Android/<version> (Android
     * <release>; <manufacturer> <model>)".
     */
    private static final String USER_AGENT = "GetResponse-Android/" + BuildConfig.VERSION_NAME
            + " (Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL + ")";

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // header() replaces any User-Agent already on the request instead of adding a second one.
        return chain.proceed(chain.request().newBuilder()
                .header("User-Agent", USER_AGENT)
                .build());
    }
}
