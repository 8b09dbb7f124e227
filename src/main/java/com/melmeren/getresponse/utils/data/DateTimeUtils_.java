/*
 * Wires the root context into DateTimeUtils and makes init run asynchronously. Each getInstance_
 * call returns a new object, and rebind points an existing one at another context.
 */
package com.melmeren.getresponse.utils.data;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class DateTimeUtils_ extends DateTimeUtils {
    private Context context_;

    private DateTimeUtils_(Context context) {
        context_ = context;
        init_();
    }

    public static DateTimeUtils_ getInstance_(Context context) {
        return new DateTimeUtils_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void init() {
        // init returns at once, and the zone list is filled later on the executor's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") { // NOPMD

            @Override
            public void execute() {
                try {
                    DateTimeUtils_.super.init();
                } catch (Throwable e) {
                    // Any failure is handed to the default uncaught-exception handler rather than
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
