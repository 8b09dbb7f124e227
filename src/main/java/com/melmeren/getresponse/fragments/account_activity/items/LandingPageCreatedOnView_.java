/*
 * Constructs the landing page row with its children in place. The constructor registers this view
 * for view-change callbacks and assigns dateTimeUtils. build() triggers onFinishInflate, which
 * inflates the default item layout once and notifies listeners, and onViewChanged then assigns the
 * date, icon, value and line fields. Create rows through build(), because the plain constructor
 * leaves those fields null until inflation.
 */
package com.melmeren.getresponse.fragments.account_activity.items;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LandingPageCreatedOnView_
        extends LandingPageCreatedOnView
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation of the children when onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LandingPageCreatedOnView_(Context context) {
        super(context);
        init_();
    }

    public static LandingPageCreatedOnView build(Context context) {
        LandingPageCreatedOnView_ instance = new LandingPageCreatedOnView_(context);
        // Because a view made in code gets no onFinishInflate from an XML inflater, build() calls
        // it directly to add the children.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_account_activity_item_default, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // With this view's notifier temporarily installed, the registration below is recorded in
        // onViewChangedNotifier_. The previous notifier is reinstated afterwards so other views'
        // setup is not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dateTimeUtils = DateTimeUtils_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast, so a wrong target type surfaces as ClassCastException where
        // the caller assigns the result.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This runs after inflation. It requires date and value to be TextViews and icon to be an
        // ImageView in the layout.
        dateView = ((TextView) hasViews.internalFindViewById(R.id.date));
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        valueView = ((TextView) hasViews.internalFindViewById(R.id.value));
        lineView = hasViews.internalFindViewById(R.id.line);
    }

}
