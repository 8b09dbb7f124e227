/*
 * Builds the intro card with AndroidAnnotations' notifier: the constructor registers the instance
 * as a listener on its own notifier, onFinishInflate inflates the layout once and fires that
 * notifier, and onViewChanged then copies the three child views into the parent's fields. Those
 * fields stay null until onFinishInflate has run, which build() does right after construction.
 */
package com.melmeren.getresponse.views.intro;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmeren.getresponse.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates view_intro_card and binds its title, description and image, so init() can run on the built view.
 */
public final class IntroCardView_ extends IntroCardView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps onFinishInflate from adding the layout and binding the views more than once, even if
     * the method is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IntroCardView_(Context context) {
        super(context);
        init_();
    }

    public static IntroCardView build(Context context) {
        IntroCardView_ instance = new IntroCardView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // View.inflate with this as root attaches the layout's children to this view, so the
            // lookups in onViewChanged can find them.
            inflate(getContext(), R.layout.view_intro_card, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's own while registering, then
        // restored. The listener therefore lands only on this view's notifier, and any outer
        // registration in progress keeps its own.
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
        titleView = (TextView) hasViews.internalFindViewById(R.id.intro_title);
        descriptionView = (TextView) hasViews.internalFindViewById(R.id.intro_description);
        // An id missing from the layout leaves its field null; a view of another type under the id
        // throws ClassCastException at the cast.
        imageView = (ImageView) hasViews.internalFindViewById(R.id.intro_image);
    }

}
