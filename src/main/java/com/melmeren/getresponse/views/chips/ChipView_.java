/*
 * Subclass of ChipView that inflates its layout into itself the first time onFinishInflate runs
 * and then fills chipsNameView and closeView from that layout. The constructor registers the view
 * as a listener on its own notifier, and onFinishInflate fires that notifier, so the fields are
 * set only after inflation.
 */
package com.melmeren.getresponse.views.chips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melmeren.getresponse.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates item_filter_chips and binds the chip's text and close views. Create it with build().
 */
public final class ChipView_ extends ChipView
        implements HasViews, OnViewChangedListener {

    /**
     * Stops the layout from being inflated twice if onFinishInflate is called more than once, for
     * example by build() and again later.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChipView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view created in code gets no onFinishInflate callback, so build calls it itself; without
     * that call nothing is inflated and the view fields stay null.
     */
    public static ChipView build(Context context, AttributeSet attrs) {
        ChipView_ instance = new ChipView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_filter_chips, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this view's notifier is swapped
        // in around the call and the previous one is put back, leaving any enclosing view's
        // notifier as it was.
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
        // Both fields come from ids inside item_filter_chips, and either stays null if its id is
        // missing from the layout.
        chipsNameView = (TextView) hasViews.internalFindViewById(R.id.chips_text);
        closeView = hasViews.internalFindViewById(R.id.chips_close);
    }

}
