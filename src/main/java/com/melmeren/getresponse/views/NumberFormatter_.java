/*
 * NumberFormatter that keeps a Context; getInstance_ builds a new object on every call, and rebind
 * swaps the Context, then runs an empty init step.
 */
package com.melmeren.getresponse.views;

import android.content.Context;

public final class NumberFormatter_ extends NumberFormatter {
    private Context context_;

    private NumberFormatter_(Context context) {
        context_ = context;
        init_();
    }

    public static NumberFormatter_ getInstance_(Context context) {
        return new NumberFormatter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
