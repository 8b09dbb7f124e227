/*
 * Subclass that makes LastMessageView usable. Its constructor injects bean instances into the
 * fields it inherits. onFinishInflate inflates the layout once and then fires the notifier, which
 * calls onViewChanged to assign every view field. build creates an instance and finishes inflation
 * at once, so a view made in code has its children ready before bind.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.MessageManager_;
import com.melmeren.getresponse.managers.NewslettersManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.utils.rate.AppRate_;
import com.melmeren.getresponse.views.stats.PlotView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LastMessageView_
    extends LastMessageView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout being inflated twice, because both build and the framework, after inflating
     * from XML, call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LastMessageView_(Context context) {
        super(context);
        init_();
    }

    public static LastMessageView build(Context context) {
        LastMessageView_ instance = new LastMessageView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children directly to this view.
            inflate(getContext(), R.layout.view_dashboard_last_message, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate still runs on every call, even when inflation is skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's own notifier so that registerOnViewChangedListener attaches this
        // object to it. The previous notifier is put back at the end so other views keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Some of these fields are inherited from DashboardView; the last three belong to
        // LastMessageView.
        appRate = AppRate_.getInstance_(getContext());
        data = DataContainer_.getInstance_(getContext());
        permissionManager = PermissionManager_.getInstance_(getContext());
        imageManager = ImageManager_.getInstance_(getContext());
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext());
        toastUtils = ToastUtils_.getInstance_(getContext());
        newslettersManager = NewslettersManager_.getInstance_(getContext());
        messageManager = MessageManager_.getInstance_(getContext());
        dateTimeUtils = DateTimeUtils_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong type only fails at the caller's cast.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id that is absent from the layout leaves its field null; downloadPlotData checks
        // for that in openedPlot's case.
        lastMessageSubjectView = ((TextView) hasViews.internalFindViewById(R.id.dashboard_last_message_subject));
        lastMessageSentOnDateView = ((TextView) hasViews.internalFindViewById(R.id.dashboard_last_message_sent_on_date));
        lastMessageSentOnTimeView = ((TextView) hasViews.internalFindViewById(R.id.dashboard_last_message_sent_on_time));
        lastContactsView = ((TextView) hasViews.internalFindViewById(R.id.dashboard_last_contacts));
        lastOpenedView = ((TextView) hasViews.internalFindViewById(R.id.dashboard_last_opened));
        lastClickedView = ((TextView) hasViews.internalFindViewById(R.id.dashboard_last_clicked));
        lastMessagePreview = ((ImageView) hasViews.internalFindViewById(R.id.dashboard_last_message_preview));
        noMessageView = hasViews.internalFindViewById(R.id.dashboard_last_message_no_message);
        bottomContainer = hasViews.internalFindViewById(R.id.dashboard_last_message_bottom_container);
        openedPlot = ((PlotView) hasViews.internalFindViewById(R.id.dashboard_newsletter_stats_opened_plot));
    }

}
