/*
 * Builds the dashboard feedback card on top of FeedbackView. The constructor fills FeedbackView's
 * helper fields from their singleton instances. onFinishInflate inflates view_dashboard_feedback
 * once and fires the notifier, which calls onViewChanged to wire the dismiss and send buttons to
 * dismissClick and rateClick. The card must be created through build or by XML inflation, because
 * only onFinishInflate adds the layout and the click handlers.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import android.content.Context;
import android.view.View;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.android.IntentUtils_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.utils.rate.AppRate_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeedbackView_ extends FeedbackView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and the listeners are bound at most once,
     * even if both build and the framework call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FeedbackView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Factory for views made in code. A bare constructor call would leave the card empty, because
     * inflation happens only in onFinishInflate.
     */
    public static FeedbackView build(Context context) {
        FeedbackView_ instance = new FeedbackView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_dashboard_feedback, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is static. This instance's notifier is swapped in just long enough
        // for the view to register itself on it, then the previous one is restored so other views
        // keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appRate = AppRate_.getInstance_(getContext());
        data = DataContainer_.getInstance_(getContext());
        permissionManager = PermissionManager_.getInstance_(getContext());
        imageManager = ImageManager_.getInstance_(getContext());
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext());
        toastUtils = ToastUtils_.getInstance_(getContext());
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext());
        appRate = AppRate_.getInstance_(getContext());
        intentUtils = IntentUtils_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast whose type the caller picks. A wrong target type therefore fails with
        // ClassCastException at the call site rather than here.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_dashboard_feedback_dismiss = hasViews.internalFindViewById(R.id.dashboard_feedback_dismiss);
        View view_dashboard_feedback_send = hasViews.internalFindViewById(R.id.dashboard_feedback_send);
        // A layout without this button gives null here; the card then has no dismiss action
        // instead of crashing.
        if (view_dashboard_feedback_dismiss!= null) {
            view_dashboard_feedback_dismiss.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FeedbackView_.this.dismissClick();
                }

            });
        }
        if (view_dashboard_feedback_send!= null) {
            view_dashboard_feedback_send.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FeedbackView_.this.rateClick();
                }

            });
        }
    }

}
