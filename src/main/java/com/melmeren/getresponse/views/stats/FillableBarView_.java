/*
 * Follows the same path as the other bound views: the constructor registers the instance on its
 * own notifier, onFinishInflate inflates the bar layout once and fires it, and onViewChanged fills
 * amountText and filledBar. build() runs onFinishInflate right after construction, so the returned
 * view has both fields set.
 */
package com.melmeren.getresponse.views.stats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melmeren.getresponse.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates view_fillable_bar and binds its amount text and filled bar.
 */
public final class FillableBarView_ extends FillableBarView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so that later calls neither inflate nor bind again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FillableBarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static FillableBarView build(Context context, AttributeSet attrs) {
        FillableBarView_ instance = new FillableBarView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's children become children of this view, where the lookups below search
            // for them.
            inflate(getContext(), R.layout.view_fillable_bar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The listener is registered on this instance's notifier only; the previous static
        // notifier is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        amountText = (TextView) hasViews.internalFindViewById(R.id.amount);
        // filledBar takes its type from the field through the generic return; a missing id leaves
        // it null.
        filledBar = hasViews.internalFindViewById(R.id.filledBar);
    }

}
