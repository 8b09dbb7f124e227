/*
 * Shows one newsletter's details screen and the actions allowed on it. afterInject picks the
 * newsletter. When the shared newsletter map is set and a messageId was given, it looks the
 * newsletter up by that id; otherwise it keeps the newsletter argument. It also fixes showStats,
 * which then chooses the container layout. start fills the header views once views exist, and
 * refresh reloads the child fragments and, when statistics apply, the total statistics. The
 * options menu depends on whether the newsletter is scheduled, delivered or neither, and delete
 * and cancel go through confirmation dialogs and callbacks that go back in portrait.
 */
package com.melmeren.getresponse.fragments.newsletters.details;

import com.melmeren.getresponse.api.rest.models.SendStatistics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.callbacks.FragmentCallback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.api.rest.models.Message;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.connection.callbacks.DialogCallback;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.base.details.MessageDetailsFragment;
import com.melmeren.getresponse.fragments.dashboards.DashboardFragment_;
import com.melmeren.getresponse.fragments.newsletters.add_newsletter.Step1NewsletterHeaderFragment_;
import com.melmeren.getresponse.managers.CampaignsManager;
import com.melmeren.getresponse.managers.NewslettersManager;
import com.melmeren.getresponse.models.ga.GAAction;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.utils.ui.AppBarScrollUtils;
import com.melmeren.getresponse.utils.ui.DateUtils;
import com.melmeren.getresponse.utils.ui.MaterialDialogUtils;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.joda.time.LocalDateTime;

/**
 * Extends the shared message details screen; getMessage hands it the newsletter and
 * getContentLayout gives it the newsletter-specific body.
 */
@EFragment
@Title(R.string.newsletters)
public class NewsletterDetailsFragment extends MessageDetailsFragment {

    private static final int DELETE_DRAFT_REQUEST = 0;
    private static final int CANCEL_SCHEDULED_REQUEST = 1;

    @ViewById(R.id.newsletter_details_date)
    protected TextView dateView;

    @ViewById(R.id.newsletter_details_campaign)
    protected TextView campaignView;

    @ViewById(R.id.newsletter_details_data_date)
    protected TextView dataDateView;

    @ViewById(R.id.newsletter_details_subject)
    protected TextView subjectView;

    @ViewById(R.id.newsletter_details_send_type)
    protected TextView sendType;

    @ViewById(R.id.newsletter_send_progress)
    protected ProgressBar sendProgressView;

    /**
     * Key into the shared newsletter map; when given and the map is set, afterInject replaces the
     * newsletter argument with the newsletter found under this key.
     */
    @FragmentArg
    protected String messageId;

    /**
     * When true, start runs the report action as soon as the screen is filled.
     */
    @FragmentArg
    protected boolean sendReport;

    @FragmentArg
    protected Newsletter newsletter;

    @Bean
    protected NewslettersManager newslettersManager;

    /**
     * Decided in afterInject during onCreate, before the view and its layout are created; it stays
     * false if the newsletter map was not set then or the id was not found, which selects the
     * draft container layout.
     */
    private boolean showStats;

    /**
     * Static so other screens can offer the same reuse action; it logs the event under the
     * caller's screen name, then opens the first step of newsletter creation seeded with this
     * newsletter.
     */
    public static void reuseMessage(final String screenName, final BaseAAFragment baseFragment, final Newsletter newsletter) {
        baseFragment.getAnalyticsUtils().sendEvent(screenName, GACategory.UI_ACTION, GAAction.UI_PRESSED, "messageReuse");
        baseFragment.getMainActivity().openFragment(Step1NewsletterHeaderFragment_.builder().message(newsletter).build(), true);
    }

    /**
     * Used by the delete action; after a successful delete the screen goes back in portrait, while
     * in landscape it stays where it is.
     */
    Callback<Void> deleteCallback = new DialogCallback.Builder<Void>(this).onSuccess(preview -> {
        if (isPortrait()) {
            back();
        }
    }).build();

    /**
     * Behaves like deleteCallback, for cancelling a scheduled send.
     */
    Callback<Newsletter> cancelScheduleCallback = new DialogCallback.Builder<Newsletter>(this).onSuccess(s -> {
        if (isPortrait()) {
            back();
        }
    }).build();

    @Override
    protected Message getMessage() {
        return newsletter;
    }

    /**
     * Title and empty subtitle are set before delegating, so the base class runs after them; with
     * no newsletter only the base class touches the action bar.
     */
    @Override
    protected void updateActionBar(ActionBar actionBar) {
        if (newsletter != null) {
            actionBar.setSubtitle("");
            actionBar.setTitle(newsletter.getName());
        }
        super.updateActionBar(actionBar);
    }

    /**
     * Called at the end of setup in onCreate, after arguments and beans are injected, so data and
     * permissionManager are usable here but views are not.
     */
    @AfterInject
    protected void afterInject() {
        if (data.getNewsletterMapObserver().isSet()) {
            if (messageId != null) {
                // A null result means the id is not in the loaded map; the screen then switches to
                // the dashboard and returns before showStats is set, leaving it false.
                newsletter = data.getNewsletterMapObserver().get().get(messageId);
                if (newsletter == null) {
                    getMainActivity().openFragment(DashboardFragment_.builder().build(), false);
                    return;
                }
            }
            showStats = shouldShowStatistics();
        }
    }

    /**
     * Statistics apply to delivered newsletters, to split tests whose send time has passed and to
     * automation messages, and only when the user may read email analytics. Example: a split test
     * with sendOn one hour ago and the permission granted gives true; the same split test with no
     * sendOn gives false. The newsletter must be non-null here.
     */
    private boolean shouldShowStatistics() {
        return (newsletter.isDelivered() ||
                (newsletter.getNewsletterType().equals(Newsletter.Type.SPLITTEST) && !splitTestIsNotSendYet()) ||
                newsletter.getNewsletterType().equals(Newsletter.Type.AUTOMATION)) &&
                permissionManager.isGrantedReadEmailAnalytics();
    }

    private boolean splitTestIsNotSendYet() {
        // A missing send date counts as not sent yet.
        return newsletter.getSendOn() == null || newsletter.getSendOn().isAfter(LocalDateTime.now());
    }

    @Override
    protected int getContainerLayout() {
        // Without statistics the draft container layout is used; otherwise the base class's
        // container.
        return !showStats ? R.layout.fragment_draft_container : super.getContainerLayout();
    }

    @AfterViews
    protected void start() {
        // Skips all filling when no newsletter could be resolved, so none of the steps below sees
        // a null newsletter.
        if (data.getNewsletterMapObserver().get() != null && newsletter != null) {
            prepareToolbar();
            initStatus();
            initCampaignDetails();
            initNewsletterSendType();
            // The first argument is the value fixed in afterInject, while the label depends only
            // on draft state.
            init(showStats, R.id.newsletter_details_stats_container, dataDateView, subjectView, newsletter.isDraft() ? "Draft Statistics" : "Newsletter Statistics");
            initProgress();
            checkPermission();
            if (sendReport) {
                reportClick();
            }
            // Drafts and scheduled newsletters get no preview.
            if ((newsletter.isDraft() || newsletter.isScheduled()) && previewView != null) {
                previewView.setVisibility(View.GONE);
            }
        }
    }

    private void initNewsletterSendType() {
        Newsletter.SendSettings sendSettings = newsletter.getSendSettings();
        // Perfect timing takes precedence: with both flags set the perfect timing text and icon
        // are shown; with neither flag the view is hidden.
        if (sendSettings.isTimeTravel() || sendSettings.isPerfectTiming()) {
            int res = R.string.time_travel;
            int icon = R.drawable.time_travel;
            if (sendSettings.isPerfectTiming()) {
                res = R.string.perfect_timing;
                icon = R.drawable.perfect_timing;
            }
            sendType.setText(res);
            sendType.setCompoundDrawablesWithIntrinsicBounds(VectorDrawableCompat.create(getResources(), icon, getContext().getTheme()), null, null, null);
            // Android takes this padding in pixels.
            sendType.setCompoundDrawablePadding(10);
            sendType.setVisibility(View.VISIBLE);
        } else {
            sendType.setVisibility(View.GONE);
        }
    }

    private void initProgress() {
        // The bar shows only while sending is in progress; for example a total of 500 with 120
        // sent fills 120 of 500. The sent count is narrowed to int.
        if (Newsletter.SendStatus.IN_PROGRESS.equals(newsletter.getSendMetrics().getStatus())) {
            sendProgressView.setVisibility(View.VISIBLE);
            sendProgressView.setMax(newsletter.getSendMetrics().getTotal());
            sendProgressView.setProgress(newsletter.getSendMetrics().getSent().intValue());
        } else {
            sendProgressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectCallbacks(CallbacksConnector connector) {
        super.onConnectCallbacks(connector);
        connector.connectCallback(cancelScheduleCallback, deleteCallback);
    }

    private void checkPermission() {
        // Without permission to read broadcast management the app bar is kept from collapsing;
        // layouts without an app bar skip this.
        if (appBarLayout != null && !permissionManager.isGrantedReadManageBroadcast()) {
            AppBarScrollUtils.blockAppBarClosed(appBarLayout, collapseToolbar);
        }
    }

    private void initCampaignDetails() {
        // Nothing is filled until the data is downloaded, so the campaign view keeps its layout
        // defaults until then.
        if (data.isDataDownloaded()) {
            Campaign campaign = data.getCampaignMapObserver().get().get(newsletter.getCampaign().getId());
            // The campaign name is visible only when the current campaign selection is the
            // all-campaigns entry; a campaign missing from the map gives an empty name.
            campaignView.setVisibility(data.getCurrentCampaign().get().equals(CampaignsManager.Companion.getAllCampaigns()) ? View.VISIBLE : View.GONE);
            campaignView.setText(campaign == null ? "" : campaign.getName());
        }
    }

    private void prepareToolbar() {
        if (collapseToolbar != null) {
            collapseToolbar.setTitle(newsletter.getName());
        }
        // In landscape, a screen without statistics gets the action bar colour on its toolbar.
        if (!showStats && !isPortrait()) {
            toolbarView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.actionbar_color));
        }
    }

    @Override
    protected void refresh(boolean clearDataBeforeDownload) {
        // pullToRefreshLayout is null before views are bound and after onDestroyView, so refreshes
        // outside that window are ignored.
        if (newsletter == null || pullToRefreshLayout == null) {
            return;
        }
        clearCache(clearDataBeforeDownload);
        // Both child fragments refresh on every call, whether or not statistics apply.
        getRefreshableFragment(R.id.newsletter_details_stats_container).refresh(connection.getApi());
        getRefreshableFragment(R.id.details_preview_container).refresh(connection.getApi());
        // Recomputed here instead of reading showStats, so it can differ from the value that chose
        // the layout; when false no download runs, so the spinner is stopped here.
        if (shouldShowStatistics()) {
            downloadStats();
        } else {
            pullToRefreshLayout.setRefreshing(false);
        }
    }

    private void downloadStats() {
        // The refresh spinner is stopped in onFinish, not in the success handler.
        connection.getApi().newsletterTotalStatistics(newsletter.getId(), new FragmentCallback.Builder<List<SendStatistics>>(this)
                .onStart((info, result) -> {
                    // A cached start shows the cache time at once; the current time is written
                    // only when a non-cached result arrives.
                    if (info.isCached) {
                        dataDateView.setText(getUpdateTimeString(info.dataTime));
                    }
                })
                .onSuccessWithCacheInfo((result, info) -> {
                    // The contact amount is updated from the statistics before initStatus, which
                    // reads it for the status line.
                    newsletter.setContactAmmountFromStatsList(result);
                    initStatus();
                    if (!info.isCached) {
                        dataDateView.setText(getUpdateTimeString(System.currentTimeMillis()));
                    }
                }).onFinish(() -> pullToRefreshLayout.setRefreshing(false)).build());
    }

    /**
     * Set as spannable text; getStatus picks which date string is shown.
     */
    private void initStatus() {
        dateView.setText(getStatus(newsletter, shouldShowStatistics()), TextView.BufferType.SPANNABLE);
    }

    private void clearCache(boolean clearDataBeforeDownload) {
        // Clears only when the caller asks, so a plain refresh may be served from the memory
        // cache.
        if (clearDataBeforeDownload) {
            // raw memory cache group ids of the connection
            connection.clearMemoryCache(6);
            connection.clearMemoryCache(19);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Until a newsletter is resolved only the base class's items appear.
        if (newsletter == null) return;
        // Scheduled is checked before delivered, and anything that is neither gets the drafts
        // menu.
        if (newsletter.isScheduled()) {
            inflater.inflate(R.menu.scheduled_details, menu);
            // Cancelling a scheduled send needs write access to broadcast management.
            if (!permissionManager.isGranted("write/manage_broadcast")) {
                menu.findItem(R.id.scheduled_details_cancel).setVisible(false);
            }
        } else if (newsletter.isDelivered()) {
            inflater.inflate(R.menu.delivered_details, menu);
            if (!permissionManager.isGranted("write/statistics_email_analytics")) {
                menu.findItem(R.id.delivered_details_report).setVisible(false);
            }
            // Reuse is hidden for messages from the V3 editor engine and needs both broadcast
            // management and message send write permissions.
            menu.findItem(R.id.delivered_details_reuse).setVisible(
                    !newsletter.getEditorEngine().equals(Newsletter.EDITOR_ENGINE_V3)
                            && permissionManager.isGranted("write/manage_broadcast", "write/message_send"));
        } else {
            inflater.inflate(R.menu.drafts_details, menu);
            menu.findItem(R.id.drafts_details_reuse).setVisible(
                    !newsletter.getEditorEngine().equals(Newsletter.EDITOR_ENGINE_V3)
                            && permissionManager.isGranted("write/manage_broadcast", "write/message_send"));
            // Deleting a draft needs write access to broadcast management.
            if (!permissionManager.isGranted("write/manage_broadcast")) {
                menu.findItem(R.id.drafts_details_delete).setVisible(false);
            }
        }
    }

    @OptionsItem({R.id.drafts_details_reuse, R.id.delivered_details_reuse})
    protected void reuseClick() {
        reuseMessage(getScreenName(), this, newsletter);
    }

    @OptionsItem(R.id.delivered_details_report)
    protected void reportClick() {
        analyticsUtils.sendClickUi(getScreenName(), "messageReport");
        // The statistics result goes through generateCallback to the inherited
        // sendStatisticsFragmentCallback.
        connection.getApi().newsletterTotalStatistics(newsletter.getId(), generateCallback(sendStatisticsFragmentCallback));
    }

    @OptionsItem(R.id.scheduled_details_cancel)
    protected void cancelClick() {
        // Analytics and the cancel request run only after the user confirms in the dialog.
        MaterialDialogUtils.INSTANCE.showYesNoDialog(getContext(), R.string.this_message_will_be_canceled, (dialog, which) -> {
            analyticsUtils.sendClickUi(getScreenName(), "messageCancel");
            newslettersManager.cancelScheduled(newsletter, generateCallback(cancelScheduleCallback));
        });
    }

    @OptionsItem(R.id.drafts_details_delete)
    protected void deleteClick() {
        // Likewise, the delete request is sent only after confirmation.
        MaterialDialogUtils.INSTANCE.showYesNoDialog(getContext(), R.string.this_message_will_be_deleted, (dialog, which) -> {
            analyticsUtils.sendClickUi(getScreenName(), "messageDelete");
            newslettersManager.deleteNewsletter(newsletter, generateCallback(deleteCallback));
        });
    }

    /**
     * Drafts show their creation date; other newsletters show the send date, with the contact
     * count added when statistics apply. Example: a delivered newsletter with analytics permission
     * shows the send date plus its contact amount.
     */
    private String getStatus(Newsletter newsletter, boolean shouldShowStatistics) {
        if (newsletter.isDraft()) {
            return DateUtils.getCreatedOnString(getContext(), newsletter.getCreatedOn());
        } else if (!shouldShowStatistics) {
            return DateUtils.getSendAtDateString(getContext(), newsletter.getSendOn());
        } else {
            return DateUtils.getSendAtDateToContactsString(getContext(), newsletter.getSendOn(), newsletter.getContactAmount());
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_newsletter_details;
    }

}
