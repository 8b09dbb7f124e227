/*
 * Subclass that makes LastSubscribersView usable. The constructor injects beans, including
 * ContactsManager, into the inherited fields. onFinishInflate inflates the layout once and fires
 * the notifier so onViewChanged can look up the two views. build creates an instance and finishes
 * inflation at once, for views made in code.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.managers.ContactsManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.utils.rate.AppRate_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LastSubscribersView_
    extends LastSubscribersView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LastSubscribersView_(Context context) {
        super(context);
        init_();
    }

    public static LastSubscribersView build(Context context) {
        LastSubscribersView_ instance = new LastSubscribersView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_dashboard_last_subscribers, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this object on its own notifier and then restores the previous one, so other
        // views' listeners are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appRate = AppRate_.getInstance_(getContext());
        data = DataContainer_.getInstance_(getContext());
        permissionManager = PermissionManager_.getInstance_(getContext());
        imageManager = ImageManager_.getInstance_(getContext());
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext());
        toastUtils = ToastUtils_.getInstance_(getContext());
        // Only contactManager belongs to LastSubscribersView; the rest are inherited from
        // DashboardView.
        contactManager = ContactsManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong type fails at the caller's cast.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views must exist in the layout, because bind uses them without null checks.
        seeAllButton = ((TextView) hasViews.internalFindViewById(R.id.see_all_button));
        itemsContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.items_container));
    }

}
