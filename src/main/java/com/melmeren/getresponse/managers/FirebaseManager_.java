/*
 * Creates the single FirebaseManager on the first request. It stores the application context and
 * runs init to set up Remote Config; later calls return the same object.
 */
package com.melmeren.getresponse.managers;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FirebaseManager_
    extends FirebaseManager
{

    private Context context_;
    private static FirebaseManager_ instance_;

    private FirebaseManager_(Context context) {
        context_ = context;
    }

    /**
     * The view-change notifier is cleared during construction and restored afterward.
     */
    public static FirebaseManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new FirebaseManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        init();
    }

}
