/*
 * Subclass of RateAppView that wires it up at run time. The constructor injects AppRate and the
 * helper singletons, and the first onFinishInflate inflates the card layout and fires this view's
 * notifier. That notification calls onViewChanged, which finds the three buttons and routes their
 * clicks to dismissClick, rateClick and noClick. Views created in code should come from build(),
 * which runs onFinishInflate so the layout and listeners exist before use.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import android.content.Context;
import android.view.View;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.utils.rate.AppRate_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RateAppView_
    extends RateAppView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and the listeners are attached only once,
     * even if the framework calls it again after build() already did.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RateAppView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate by hand because a view constructed in code never receives that
     * callback from a layout inflater.
     */
    public static RateAppView build(Context context) {
        RateAppView_ instance = new RateAppView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_dashboard_rate_app, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier current while registering, so the listener is attached to
        // this instance's notifier; the previous notifier is restored afterwards so an enclosing
        // component's notifier is not lost.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appRate = AppRate_.getInstance_(getContext());
        data = DataContainer_.getInstance_(getContext());
        permissionManager = PermissionManager_.getInstance_(getContext());
        imageManager = ImageManager_.getInstance_(getContext());
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext());
        toastUtils = ToastUtils_.getInstance_(getContext());
        appRate = AppRate_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Searches this view's own hierarchy; the cast is unchecked, so a wrong T fails only where the
     * result is used.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View _id_0 = hasViews.internalFindViewById(R.id.dashboard_rate_app_dismiss);
        View _id_1 = hasViews.internalFindViewById(R.id.dashboard_rate_app_rate);
        View _id_2 = hasViews.internalFindViewById(R.id.dashboard_rate_app_no);
        // Each button is wired only if the layout contains its id; a missing id leaves that action
        // without a listener instead of throwing.
        if (_id_0 != null) {
            _id_0 .setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    RateAppView_.this.dismissClick();
                }

            }
            );
        }
        if (_id_1 != null) {
            _id_1 .setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    RateAppView_.this.rateClick();
                }

            }
            );
        }
        if (_id_2 != null) {
            _id_2 .setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    RateAppView_.this.noClick();
                }

            }
            );
        }
    }

}
