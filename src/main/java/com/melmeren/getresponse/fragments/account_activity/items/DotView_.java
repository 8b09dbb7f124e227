/*
 * Adds the recent activity dot layout to a DotView on its first onFinishInflate, then tells view
 * listeners that the views exist.
 */
package com.melmeren.getresponse.fragments.account_activity.items;

import android.content.Context;
import android.view.View;

import com.melmeren.getresponse.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the dot row. Create it with build().
 */
public final class DotView_ extends DotView
        implements HasViews {

    /**
     * Set on first inflation so that a repeated onFinishInflate does not add a second copy of the
     * layout.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DotView_(Context context) {
        super(context);
        init_();
    }

    public static DotView build(Context context) {
        DotView_ instance = new DotView_(context);
        // A view made in code gets no onFinishInflate call from an inflater, so build() calls it
        // to add the child layout.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_recent_activity_item_dot, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, whether or not the layout was inflated
        // this time.
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

}
