/*
 * Completes CampaignSummaryView: it resolves the injected collaborators, inflates the campaign
 * summary layout and binds the six child views. init_ runs in the constructor with this view's
 * notifier made current, so the listener registration lands on it, and then restores the earlier
 * notifier. The first onFinishInflate inflates and notifies, which runs onViewChanged and fills
 * the text and circle fields; later calls only reach the parent. build chains construction and
 * inflation so callers get a view ready for bind.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.managers.CampaignsManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.utils.rate.AppRate_;
import com.melmeren.getresponse.views.StatCircleView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CampaignSummaryView_
    extends CampaignSummaryView
    implements HasViews, OnViewChangedListener
{

    /**
     * Without this guard, a second onFinishInflate would inflate the layout into this view again
     * and add its children a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CampaignSummaryView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The constructor alone leaves every view field null; build adds the onFinishInflate call that
     * inflates and binds them.
     */
    public static CampaignSummaryView build(Context context) {
        CampaignSummaryView_ instance = new CampaignSummaryView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_dashboard_campaign_summary, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appRate = AppRate_.getInstance_(getContext());
        data = DataContainer_.getInstance_(getContext());
        permissionManager = PermissionManager_.getInstance_(getContext());
        imageManager = ImageManager_.getInstance_(getContext());
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext());
        toastUtils = ToastUtils_.getInstance_(getContext());
        // connection and campaignsManager are the beans CampaignSummaryView declares itself;
        // downloadStats uses both, so they must be set before bind runs.
        connection = Connection_.getInstance_(getContext());
        campaignsManager = CampaignsManager_.getInstance_(getContext());
        // Putting the previous notifier back keeps the registration above confined to this view.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These are the fields that fillCampaignStats writes the formatted counts to and that the
        // statistics callback passes to CircleStatsUtils; each is null if the layout has no view
        // with that id.
        this.newslettersView = ((TextView) hasViews.internalFindViewById(R.id.campaign_newsletters));
        this.activeRespondersView = ((TextView) hasViews.internalFindViewById(R.id.campaign_active_responders));
        this.activeLandingPagesView = ((TextView) hasViews.internalFindViewById(R.id.campaign_active_landing_pages));
        this.activeFormsView = ((TextView) hasViews.internalFindViewById(R.id.campaign_active_forms));
        this.openedCircleView = ((StatCircleView) hasViews.internalFindViewById(R.id.campaign_summary_opened_circle));
        this.clickedCircleView = ((StatCircleView) hasViews.internalFindViewById(R.id.campaign_summary_clicked_circle));
    }

}
