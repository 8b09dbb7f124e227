/*
 * Constructs the autoresponder row with its children in place. The constructor registers this view
 * for view-change callbacks and assigns dateTimeUtils. build() then triggers onFinishInflate,
 * which inflates the default item layout once and notifies listeners, so that onViewChanged
 * assigns the date, icon, value and line fields. Create rows through build(), since the bare
 * constructor leaves those fields null until onFinishInflate runs.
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

public final class AutoresponderCreatedOnView_
        extends AutoresponderCreatedOnView
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation so that any later onFinishInflate call skips inflating the
     * children a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AutoresponderCreatedOnView_(Context context) {
        super(context);
        init_();
    }

    public static AutoresponderCreatedOnView build(Context context) {
        AutoresponderCreatedOnView_ instance = new AutoresponderCreatedOnView_(context);
        // A view created in code is not inflated from XML, so it never receives this callback on
        // its own; calling it here is what adds the children.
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
        // The static notifier is swapped for this view's own so that the registration below
        // attaches to onViewChangedNotifier_. The previous notifier is restored afterwards so that
        // other views being set up are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dateTimeUtils = DateTimeUtils_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast, so a mismatched type fails with ClassCastException where the
        // caller assigns the result.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This runs after inflation. The casts assume that the layout's date and value views are
        // TextViews and that its icon view is an ImageView.
        dateView = ((TextView) hasViews.internalFindViewById(R.id.date));
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        valueView = ((TextView) hasViews.internalFindViewById(R.id.value));
        lineView = hasViews.internalFindViewById(R.id.line);
    }

}
