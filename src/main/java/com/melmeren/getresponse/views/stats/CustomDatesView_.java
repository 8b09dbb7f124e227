/*
 * Wires up the dates view. The constructor registers the instance on its own notifier and fills
 * analyticsUtils. onFinishInflate inflates the layout once and fires the notifier, and
 * onViewChanged binds the two containers and two value texts into the parent's fields. These view
 * fields stay null until onFinishInflate has run, which build() triggers straight after
 * construction.
 */
package com.melmeren.getresponse.views.stats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates view_custom_dates, injects analyticsUtils and binds the date containers and values.
 */
public final class CustomDatesView_ extends CustomDatesView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CustomDatesView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static CustomDatesView build(Context context, AttributeSet attrs) {
        CustomDatesView_ instance = new CustomDatesView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Adds the layout's children to this view; the guard above keeps this from happening
            // twice.
            inflate(getContext(), R.layout.view_custom_dates, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration happens while this view's notifier is the current static one. The previous
        // one is restored afterwards, so only this notifier holds the listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // analyticsUtils is set inside the constructor, before any inflation, so it is already
        // assigned when the views are bound.
        this.analyticsUtils = AnalyticsUtils_.getInstance_(getContext());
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
        // The containers get no explicit cast; the generic return type takes the declared type of
        // the field it is assigned to.
        toContainer = hasViews.internalFindViewById(R.id.date_to_container);
        fromContainer = hasViews.internalFindViewById(R.id.date_from_container);
        toValue = (TextView) hasViews.internalFindViewById(R.id.to_value);
        // An id missing from the layout leaves its field null.
        fromValue = (TextView) hasViews.internalFindViewById(R.id.from_value);
    }

}
