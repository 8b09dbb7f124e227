/*
 * Creates WorkflowStoppedOnView instances and binds their child views using the default
 * activity-item layout. The constructor injects the date helper. The first onFinishInflate
 * inflates the layout and notifies this view's own notifier, which calls onViewChanged to fill the
 * date, icon, value and line fields. The parent's onFinishInflate runs after those fields are set.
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

public final class WorkflowStoppedOnView_
    extends WorkflowStoppedOnView
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this view, so only this instance's onViewChanged runs when its layout is inflated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Stops a second inflation when onFinishInflate is called again after build.
     */
    private boolean alreadyInflated_ = false;

    public WorkflowStoppedOnView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Code-created views lack the framework's inflation callback, so build calls onFinishInflate
     * to inflate and bind first.
     */
    public static WorkflowStoppedOnView build(Context context) {
        WorkflowStoppedOnView_ instance_ = new WorkflowStoppedOnView_(context);
        instance_.onFinishInflate();
        return instance_;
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
        // The static notifier is replaced only around registration and injection, then restored so
        // other views keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dateTimeUtils = DateTimeUtils_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong element type throws at the caller's cast.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dateView = ((TextView) hasViews.internalFindViewById(R.id.date));
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        valueView = ((TextView) hasViews.internalFindViewById(R.id.value));
        // The target type comes from the lineView field's declaration rather than from a cast.
        lineView = hasViews.internalFindViewById(R.id.line);
    }

}
