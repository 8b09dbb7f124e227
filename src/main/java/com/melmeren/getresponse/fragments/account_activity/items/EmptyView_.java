/*
 * Fills an EmptyView with the empty account activity row layout on its first onFinishInflate, then
 * notifies view listeners that its views are present.
 */
package com.melmeren.getresponse.fragments.account_activity.items;

import android.content.Context;
import android.view.View;

import com.melmeren.getresponse.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the empty row. Create it with build().
 */
public final class EmptyView_ extends EmptyView
        implements HasViews {

    /**
     * Guards the inflation so a second onFinishInflate call does not add the layout twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EmptyView_(Context context) {
        super(context);
        init_();
    }

    public static EmptyView build(Context context) {
        EmptyView_ instance = new EmptyView_(context);
        // No inflater calls onFinishInflate for a view constructed in code, so build() calls it to
        // attach the layout.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_account_activity_item_empty, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass still runs onFinishInflate each time, after any inflation.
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
