/*
 * Keeps one VolatileDataContainer for the whole process, created lazily on the first getInstance_
 * call, so every screen that asks for it shares the same in-memory values.
 */
package com.melmeren.getresponse.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-style singleton for VolatileDataContainer (written by hand as no annotation processor
 * runs).
 */
public final class VolatileDataContainer_
    extends VolatileDataContainer
{

    private static VolatileDataContainer_ instance_;
    private Context context_;

    private VolatileDataContainer_(Context context) {
        super();
        context_ = context;
    }

    /**
     * Only the first call creates the instance; later calls return the same object, whatever
     * context they pass.
     */
    public static VolatileDataContainer_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared during construction and the previous one restored after it,
            // so building the bean leaves the caller's notifier as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(((OnViewChangedNotifier) null));
            instance_ = new VolatileDataContainer_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Empty because the parent class has no injected fields to fill.
     */
    private void init_() {
    }

}
