package com.melmeren.getresponse.data.autoresponders;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-style singleton for AutoresponderEditBean (written by hand as no annotation processor
 * runs). One instance is shared by all steps of the creator.
 */
public final class AutoresponderEditBean_
    extends AutoresponderEditBean
{

    private static AutoresponderEditBean_ instance_;
    private Context context_;

    private AutoresponderEditBean_(Context context) {
        super();
        context_ = context;
    }

    public static AutoresponderEditBean_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(((OnViewChangedNotifier) null));
            instance_ = new AutoresponderEditBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
