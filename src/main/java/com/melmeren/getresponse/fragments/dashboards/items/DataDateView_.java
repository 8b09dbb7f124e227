/*
 * Inflates the data date row into itself and stores its text view in dataDateView. init_ registers
 * this view with its own notifier. onFinishInflate inflates the layout once, then notifies that
 * notifier, which calls onViewChanged to look up the view. build is for creating the view in code:
 * it calls onFinishInflate itself.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melmeren.getresponse.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the data date row and binds its text. Create it with build().
 */
public final class DataDateView_ extends DataDateView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards onFinishInflate, so the layout is added only once even if that method runs more than
     * once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DataDateView_(Context context) {
        super(context);
        init_();
    }

    public static DataDateView build(Context context) {
        DataDateView_ instance = new DataDateView_(context);
        // When the view is made in code, nothing else calls onFinishInflate, so build calls it to
        // inflate and bind.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_dashboard_data_date, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in only while this view registers, so the listener joins this
        // view's notifier. The previous one is then restored.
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
        // Looks up inside this view, which holds the inflated layout.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dataDateView = (TextView) hasViews.internalFindViewById(R.id.dashboard_data_date);
    }

}
