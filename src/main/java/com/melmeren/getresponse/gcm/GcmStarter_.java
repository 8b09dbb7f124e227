/*
 * Supplies GcmStarter's dependencies from a context and runs sendTokenToServer off the calling
 * thread. Each getInstance_ call builds a new instance. Both construction and rebind end by
 * calling onStart, so the notification channel setup runs every time.
 */
package com.melmeren.getresponse.gcm;

import android.content.Context;

import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;

import org.androidannotations.api.BackgroundExecutor;

public final class GcmStarter_
        extends GcmStarter
{

    private Context rootContext;

    private GcmStarter_(Context context) {
        super();
        rootContext = context;
        init_();
    }

    public static GcmStarter_ getInstance_(Context context) {
        return new GcmStarter_(context);
    }

    private void init_() {
        this.settings = new Settings_(rootContext);
        this.connection = Connection_.getInstance_(rootContext);
        this.toastUtils = ToastUtils_.getInstance_(rootContext);
        context = rootContext;
        onStart();
    }

    public void rebind(Context context) {
        rootContext = context;
        init_();
    }

    @Override
    public void sendTokenToServer(final String token) {
        // Empty id and serial with zero delay: the task runs as soon as the executor picks it up,
        // with no cancellation key or ordering group. Any exception is passed to the thread's
        // default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    GcmStarter_.super.sendTokenToServer(token);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
