/*
 * Prepares a circles view without inflating a layout. Each of the three constructors calls init_,
 * which loads the background drawable and then calls the parent's init() while the instance is
 * still being constructed. onFinishInflate fires this view's notifier once, but no listener is
 * registered on it here. The build() overloads mirror the constructors and add the onFinishInflate
 * call.
 */
package com.melmeren.getresponse.views.stats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melmeren.getresponse.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that resolves the background drawable and then runs init(); the view has no layout of its own.
 */
public final class MultiCircleView_ extends MultiCircleView
        implements HasViews {

    /**
     * Limits the notifier firing in onFinishInflate to the first call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MultiCircleView_(Context context) {
        super(context);
        init_();
    }

    public MultiCircleView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MultiCircleView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static MultiCircleView build(Context context) {
        MultiCircleView_ instance = new MultiCircleView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static MultiCircleView build(Context context, AttributeSet attrs) {
        MultiCircleView_ instance = new MultiCircleView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MultiCircleView build(Context context, AttributeSet attrs, int defStyleAttr) {
        MultiCircleView_ instance = new MultiCircleView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // No layout is inflated here; only the notifier is fired before the parent's
        // onFinishInflate.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The drawable is assigned before init(), so init() already sees it set.
        this.backgroundDrawable = ContextCompat.getDrawable(getContext(), R.drawable.radius_gradient);
        init();
        // The previous static notifier is restored even though nothing registered with this one.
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
