/*
 * Holds the single process-wide DataContainer instance, creating it on the first getInstance_ call
 * with the application context and then wiring that context into the inherited field.
 */
package com.melmeren.getresponse.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-style singleton for DataContainer (written by hand as no annotation processor runs).
 */
public final class DataContainer_
    extends DataContainer
{

    private static DataContainer_ instance_;
    private Context context_;

    private DataContainer_(Context context) {
        super();
        context_ = context;
    }

    /**
     * The first call creates the instance; every later call returns it and ignores the context
     * passed in.
     */
    public static DataContainer_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is swapped for null while the bean is built, so nothing
            // registers against an outside view, and is restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(((OnViewChangedNotifier) null));
            // The application context is kept rather than the caller's, so the singleton does not
            // hold on to an activity.
            instance_ = new DataContainer_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Copies the stored context into the inherited context field; the constructor must run
        // first.
        context = context_;
    }

}
