/*
 * Constructs the contacts subscription row with its children in place. The constructor registers
 * this view as a view-change listener and assigns dateTimeUtils. build() calls onFinishInflate,
 * which inflates the default item layout once and notifies listeners, so onViewChanged fills the
 * date, icon, value and line fields. Rows should come from build(), because the plain constructor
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

public final class ContactsSubscriptionView_
        extends ContactsSubscriptionView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps repeated onFinishInflate calls from adding the children again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContactsSubscriptionView_(Context context) {
        super(context);
        init_();
    }

    public static ContactsSubscriptionView build(Context context) {
        ContactsSubscriptionView_ instance = new ContactsSubscriptionView_(context);
        // Views constructed in code get no onFinishInflate callback, so build() makes the call
        // itself to add the children.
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
        // This view's notifier temporarily replaces the static one so that the registration on the
        // next line is recorded in onViewChangedNotifier_. Restoring the previous notifier
        // afterwards keeps other views' setup unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dateTimeUtils = DateTimeUtils_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is an unchecked generic cast, so a wrong expected type surfaces as
        // ClassCastException at the caller.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This is called once children exist. The casts require date and value to be TextViews and
        // icon to be an ImageView in the layout.
        dateView = ((TextView) hasViews.internalFindViewById(R.id.date));
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        valueView = ((TextView) hasViews.internalFindViewById(R.id.value));
        lineView = hasViews.internalFindViewById(R.id.line);
    }

}
