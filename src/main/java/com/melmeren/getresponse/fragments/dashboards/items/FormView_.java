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
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.utils.rate.AppRate_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Completes FormView. The constructor assigns the singleton helper beans, including connection.
 * onFinishInflate inflates view_dashboard_pin_form once and fires the notifier. onViewChanged then
 * looks up the preview, name, URL and three statistic views into FormView's fields and binds the
 * unpin button to unPin. bind must run only after build or XML inflation, because these view
 * fields stay null until onViewChanged.
 */
public final class FormView_ extends FormView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so inflation and field lookup happen at most once per instance.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FormView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Factory for cards made in code. It calls onFinishInflate itself, since the constructor does
     * not inflate.
     */
    public static FormView build(Context context) {
        FormView_ instance = new FormView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_dashboard_pin_form, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is made current only while registering; the previous one is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appRate = AppRate_.getInstance_(getContext());
        data = DataContainer_.getInstance_(getContext());
        permissionManager = PermissionManager_.getInstance_(getContext());
        imageManager = ImageManager_.getInstance_(getContext());
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext());
        toastUtils = ToastUtils_.getInstance_(getContext());
        connection = Connection_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast; the caller's target type decides, and a mismatch throws
        // ClassCastException where the result is used.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the widget type in the layout, or a ClassCastException is thrown
        // here.
        previewView = ((ImageView) hasViews.internalFindViewById(R.id.dashboard_pin_landing_page_preview));
        subjectView = ((TextView) hasViews.internalFindViewById(R.id.dashboard_pin_landing_page_subject));
        urlView = ((TextView) hasViews.internalFindViewById(R.id.dashboard_pin_landing_page_url));
        visitorsView = ((TextView) hasViews.internalFindViewById(R.id.dashboard_pin_landing_page_visitors));
        subscribersView = ((TextView) hasViews.internalFindViewById(R.id.dashboard_pin_landing_page_subscribers));
        signUpView = ((TextView) hasViews.internalFindViewById(R.id.dashboard_pin_landing_page_sign_up));
        View view_dashboard_pin_landing_page_unpin = hasViews.internalFindViewById(R.id.dashboard_pin_landing_page_unpin);
        // Without an unpin button in the layout, no click handler is set.
        if (view_dashboard_pin_landing_page_unpin!= null) {
            view_dashboard_pin_landing_page_unpin.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FormView_.this.unPin();
                }

            });
        }
    }

}
