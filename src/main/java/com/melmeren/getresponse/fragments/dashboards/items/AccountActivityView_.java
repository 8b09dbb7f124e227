/*
 * Subclass that injects dependencies into AccountActivityView, inflates its layout and binds its
 * views and clicks. The constructor injects the singletons through init_. build() then calls
 * onFinishInflate, which inflates the layout once and fires the notifier. The notifier's
 * onViewChanged looks up the views, attaches the click handlers and finally calls init(). Because
 * of this order, recyclerView is already set when init() creates the adapter.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.managers.AccountActivityManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.utils.rate.AppRate_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountActivityView_
        extends AccountActivityView
        implements HasViews, OnViewChangedListener {


    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AccountActivityView_(Context context) {
        super(context);
        init_();
    }

    /**
     * For creating the view in code: without XML inflation, onFinishInflate has to be called
     * explicitly to inflate the layout and run the view binding.
     */
    public static AccountActivityView build(Context context) {
        AccountActivityView_ instance = new AccountActivityView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // The flag stops a repeated onFinishInflate from inflating twice and running init() again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_dashboard_account_activity, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this view's notifier makes the registration below attach to it. The previous
        // notifier is restored afterwards so other views under construction are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appRate = AppRate_.getInstance_(getContext());
        data = DataContainer_.getInstance_(getContext());
        permissionManager = PermissionManager_.getInstance_(getContext());
        imageManager = ImageManager_.getInstance_(getContext());
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext());
        toastUtils = ToastUtils_.getInstance_(getContext());
        accountActivityManager = AccountActivityManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        recyclerView = hasViews.internalFindViewById(R.id.recycler_view);
        View view_settings = hasViews.internalFindViewById(R.id.account_activity_settings);
        View view_more_v = hasViews.internalFindViewById(R.id.more);
        // Null checks let the layout leave out either control; the click then simply goes unbound.
        if (view_settings != null) {
            view_settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    settingsClick();
                }
            });
        }
        if (view_more_v != null) {
            view_more_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moreClick();
                }
            });
        }
        // Runs last so init() sees the bound recyclerView.
        init();
    }
}
