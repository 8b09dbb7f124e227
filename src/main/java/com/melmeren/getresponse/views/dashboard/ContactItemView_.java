/*
 * Subclass of ContactItemView that builds a dashboard contact row. The constructor injects
 * imageManager and registers the view as a listener on its own notifier. The first call to
 * onFinishInflate inflates the row layout and fires the notifier, which fills the name, email,
 * image and signed-date fields. build() runs the whole sequence for views created in code.
 */
package com.melmeren.getresponse.views.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.managers.ImageManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the contact row, injects imageManager and binds the row's views.
 */
public final class ContactItemView_ extends ContactItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so a second call skips inflating and binding and goes
     * straight to the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContactItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Without this manual onFinishInflate call, a row created in code would stay empty and its
     * view fields null.
     */
    public static ContactItemView build(Context context, AttributeSet attrs) {
        ContactItemView_ instance = new ContactItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_dashboard_last_subscribers_contact_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier swap scopes the registration to this view and restores the previous
        // notifier afterwards, so nesting inside another such view does not mix up listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // imageManager is set during construction, before the layout is inflated, so it is already
        // in place when the view fields are bound.
        this.imageManager = ImageManager_.getInstance_(getContext());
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
        // Each field is looked up by id in the inflated row; an id missing from the layout leaves
        // its field null. The image field is bound to the contact_item_tick id.
        contactItemName = (TextView) hasViews.internalFindViewById(R.id.contact_item_name);
        contactItemEmail = (TextView) hasViews.internalFindViewById(R.id.contact_item_email);
        contactItemImage = (ImageView) hasViews.internalFindViewById(R.id.contact_item_tick);
        contactSigned = (TextView) hasViews.internalFindViewById(R.id.contact_item_signed);
    }

}
