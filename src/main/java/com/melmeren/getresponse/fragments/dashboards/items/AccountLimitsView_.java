/*
 * Subclass of AccountLimitsView that injects the shared singletons and binds the layout's views.
 * The constructor runs init_, which registers this view with its own notifier and injects the data
 * container and helpers. build() then calls onFinishInflate, which inflates the limits layout once
 * and fires the notifier so that onViewChanged assigns every view field. The observer callbacks
 * added on attach read both data and these view fields.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.utils.rate.AppRate_;
import com.melmeren.getresponse.views.stats.FillableBarView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountLimitsView_
        extends AccountLimitsView
        implements HasViews, OnViewChangedListener {


    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AccountLimitsView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Creates the view for use in code and inflates it right away, so the view fields are bound
     * before the caller can attach it to a window.
     */
    public static AccountLimitsView build(Context context) {
        AccountLimitsView_ instance = new AccountLimitsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // Prevents a second onFinishInflate from inflating the layout again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_dashboard_account_limits, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Saves the previous notifier and restores it below, so only this view's notifier receives
        // the registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appRate = AppRate_.getInstance_(getContext());
        // data is the container whose account package and limits the card observes.
        data = DataContainer_.getInstance_(getContext());
        permissionManager = PermissionManager_.getInstance_(getContext());
        imageManager = ImageManager_.getInstance_(getContext());
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext());
        toastUtils = ToastUtils_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Assigns every view field the observer callbacks write into; this class has no click handlers
     * and no init hook to run.
     */
    public void onViewChanged(HasViews hasViews) {
        yourContactsLimit = hasViews.internalFindViewById(R.id.yourContactsLimit);
        totalContactsLimit = hasViews.internalFindViewById(R.id.totalContactsLimit);
        contactsFillableBar = hasViews.internalFindViewById(R.id.contactsFillableBar);
        sendsFillableBar = hasViews.internalFindViewById(R.id.sendsFillableBar);
        supportDaysFillableBar = hasViews.internalFindViewById(R.id.supportDaysFillableBar);
        yourMessagesLimit = hasViews.internalFindViewById(R.id.yourMessagesLimit);
        totalMessagesLimit = hasViews.internalFindViewById(R.id.totalMessagesLimit);
        supportDaysUsed = hasViews.internalFindViewById(R.id.supportDaysUsed);
        supportInfoAfter30Days = hasViews.internalFindViewById(R.id.supportInfoAfter30Days);
        supportInfoContainer = hasViews.internalFindViewById(R.id.supportInfoContainer);
        contactsInfo = hasViews.internalFindViewById(R.id.contactsInfo);
        messagesInfo = hasViews.internalFindViewById(R.id.messagesInfo);
        totalDaysUsed = hasViews.internalFindViewById(R.id.totalDaysUsed);
    }
}
