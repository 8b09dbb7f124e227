/*
 * Builds a ToastUtils bound to the given context by copying it into the inherited context field.
 * Each getInstance_ call makes a new instance, and rebind swaps the context for later calls.
 */
package com.melmeren.getresponse.utils.android;

import android.content.Context;

public final class ToastUtils_ extends ToastUtils {
    private Context context_;

    private ToastUtils_(Context context) {
        context_ = context;
        init_();
    }

    public static ToastUtils_ getInstance_(Context context) {
        return new ToastUtils_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }


}
