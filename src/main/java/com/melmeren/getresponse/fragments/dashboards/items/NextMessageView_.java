/*
 * Concrete subclass that supplies NextMessageView's beans and child views. The constructor calls
 * init_, which assigns the inherited beans plus dateTimeUtils and connection, and registers this
 * view as a listener. build calls onFinishInflate, which inflates the layout once and triggers
 * onViewChanged to look up the four child views. The views are null until build (or the framework)
 * has run onFinishInflate.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.utils.rate.AppRate_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NextMessageView_
    extends NextMessageView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated only once, even when onFinishInflate is called both by build
     * and by the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NextMessageView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The bare constructor does not inflate the layout; build does both steps.
     */
    public static NextMessageView build(Context context) {
        NextMessageView_ instance = new NextMessageView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_dashboard_next_message, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is made current only while registering, then the previous one is
        // put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appRate = AppRate_.getInstance_(getContext());
        data = DataContainer_.getInstance_(getContext());
        permissionManager = PermissionManager_.getInstance_(getContext());
        imageManager = ImageManager_.getInstance_(getContext());
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext());
        toastUtils = ToastUtils_.getInstance_(getContext());
        dateTimeUtils = DateTimeUtils_.getInstance_(getContext());
        connection = Connection_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup depends on the ID being present in the next-message layout; a missing ID
        // leaves the field null.
        nextMessageSubjectView = ((TextView) hasViews.internalFindViewById(R.id.dashboard_next_message_subject));
        nextMessageScheduledView = ((TextView) hasViews.internalFindViewById(R.id.dashboard_next_message_scheduled));
        nextMessagePreview = ((ImageView) hasViews.internalFindViewById(R.id.dashboard_next_message_preview));
        // Looked up as a plain View, since bind only toggles its visibility.
        timeTravelContainer = ((View) hasViews.internalFindViewById(R.id.dashboard_next_time_travel_container));
    }

}
