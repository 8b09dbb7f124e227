/*
 * Shows the details screen for one autoresponder: its status, trigger day or trigger icon,
 * campaigns, contact count and statistics, with an options menu to report, pin, turn on or off,
 * edit and delete it. The autoresponder arrives as a fragment argument, and start() fills every
 * view from it. The autoresponders observer swaps in the fresh copy from the shared map, rebuilds
 * the menu and calls start() again. Network replies come back through the callback fields listed
 * in onConnectCallbacks, and on success they hand the change to AutorespondersManager. The static
 * helpers take all their inputs as parameters, so they need no instance of this fragment.
 */
package com.melmeren.getresponse.fragments.autoresponders.details;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.callbacks.FragmentCallback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Autoresponder;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.api.rest.models.Message;
import com.melmeren.getresponse.api.rest.models.SendStatistics;
import com.melmeren.getresponse.api.rest.models.Status;
import com.melmeren.getresponse.connection.callbacks.DialogCallback;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.extensions.AutoresponderKt;
import com.melmeren.getresponse.fragments.autoresponders.add.Step4AutoresponderSummaryFragment_;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.base.details.MessageDetailsFragment;
import com.melmeren.getresponse.managers.AutorespondersManager;
import com.melmeren.getresponse.managers.CampaignsManager;
import com.melmeren.getresponse.managers.MessageManager;
import com.melmeren.getresponse.managers.PermissionManager;
import com.melmeren.getresponse.models.lists.AutoresponderPinList;
import com.melmeren.getresponse.utils.PersistUtils;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.ui.AppBarScrollUtils;
import com.melmeren.getresponse.utils.ui.MaterialDialogUtils;
import com.melmeren.getresponse.utils.ui.ViewCompatUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EFragment
@Title(R.string.autoresponders)
public class AutoresponderDetailsFragment extends MessageDetailsFragment {

    /**
     * Analytics screen label that the edit callback sends; the other click handlers use
     * getScreenName() instead.
     */
    private static final String SCREEN_NAME = "Autoresponder details";
    /**
     * Comes from the builder's "autoresponder" argument and is kept across saved instance state.
     * autorespondersObserverChanged replaces it with the copy from the shared map, so it becomes
     * null if that map no longer holds its id.
     */
    @FragmentArg
    @InstanceState
    protected Autoresponder autoresponder;

    /**
     * These are resolved color ints, not resource ids. initStatus uses them for the day-of-cycle
     * text: blue when the autoresponder is active, gray when it is not.
     */
    @ColorRes(R.color.blue)
    protected int blue;

    @ColorRes(R.color.gray)
    protected int gray;

    @ViewById(R.id.autoresponder_details_status)
    protected TextView statusView;
    @ViewById(R.id.autoresponder_details_contacts)
    protected TextView contactsView;
    @ViewById(R.id.autoresponder_details_no_contacts)
    protected TextView noContactsView;
    @ViewById(R.id.autoresponder_details_subject)
    protected TextView subjectView;
    @ViewById(R.id.autoresponder_details_active_state)
    protected TextView activeStateView;
    @ViewById(R.id.autoresponder_details_day_of_cycle)
    protected TextView dayOfCycleView;
    @ViewById(R.id.autoresponder_details_calendar)
    protected ImageView calendarView;
    @ViewById(R.id.autoresponder_details_campaign)
    protected TextView campaignView;
    @ViewById(R.id.autoresponder_details_data_date)
    protected TextView dataDateView;

    @Bean
    protected MessageManager messageManager;

    @Bean
    protected AutorespondersManager autorespondersManager;

    /**
     * On a successful status change this only passes the returned autoresponder to the manager and
     * touches no views. The screen redraws only through autorespondersObserverChanged.
     */
    Callback<Autoresponder> changeStatusCallback = new DialogCallback.Builder<Autoresponder>(this)
            .onSuccess(autoresponder -> {
                autorespondersManager.refreshAutoresponder(autoresponder);
            })
            .build();

    /**
     * Handles the reply from downloadMessageDetails in openEdit. The cast requires the downloaded
     * message to be an Autoresponder, which is then opened in the summary step in edit mode. A
     * null reply shows the generic error toast instead.
     */
    Callback<Message> detailsCallback = new Callback.Builder<Message>()
            .onSuccess(message -> {
                analyticsUtils.sendClickUi(SCREEN_NAME, "editAutoresponder");
                if (message != null) {
                    getMainActivity().openFragment(Step4AutoresponderSummaryFragment_.builder().editAutoresponder((Autoresponder) message).build(), true);
                } else {
                    toastUtils.showError(R.string.unknown_error, true);
                }
            })
            .build();

    /**
     * After a successful delete, portrait mode navigates back first; in other orientations the
     * screen stays. Either way the manager is then told to drop the autoresponder held in the
     * field.
     */
    Callback<Void> deleteAutoresponderCallback = new DialogCallback.Builder<Void>(this)
            .onSuccess(aVoid -> {
                if (isPortrait()) {
                    back();
                }
                autorespondersManager.removeAutoresponder(autoresponder);
            })
            .build();

    /**
     * The pin icon and title follow whether the id is in the persisted pin list, and the toggle
     * title reads "turn off" only for ENABLED. Without write/manage_autoresponders, toggle and
     * delete are hidden; without write/statistics_email_analytics, report is hidden. Edit is only
     * ever made visible here, never hidden, so when the check fails its visibility comes from the
     * menu resource. Pin visibility always equals the read email analytics grant.
     */
    public static void prepareMenu(Menu menu, Autoresponder autoresponder, AutoresponderPinList autoresponderPinList, PermissionManager permissionManager) {
        menu.findItem(R.id.autoresponder_details_pin).setIcon(autoresponderPinList.contains(autoresponder.getId()) ? R.drawable.actionbar_unpin : R.drawable.actionbar_pin);
        menu.findItem(R.id.autoresponder_details_pin).setTitle(autoresponderPinList.contains(autoresponder.getId()) ? R.string.unpin_from_dashboard : R.string.pin_on_dashboard);
        menu.findItem(R.id.autoresponder_details_turn_on_off).setTitle(autoresponder.getStatus().equals(Status.ENABLED) ? R.string.turn_off : R.string.turn_on);

        if (!permissionManager.isGranted("write/manage_autoresponders")) {
            menu.findItem(R.id.autoresponder_details_turn_on_off).setVisible(false);
            menu.findItem(R.id.autoresponder_details_delete).setVisible(false);
        }

        if (!permissionManager.isGranted("write/statistics_email_analytics")) {
            menu.findItem(R.id.autoresponder_details_report).setVisible(false);
        }

        if (autoresponder.isEditable() && permissionManager.isGranted("write/manage_autoresponders")) {
            menu.findItem(R.id.autoresponder_details_edit).setVisible(true);
        }
        menu.findItem(R.id.autoresponder_details_pin).setVisible(permissionManager.isGrantedReadEmailAnalytics());
    }

    /**
     * Toggles the autoresponder's id in the persisted pin list, logs the matching analytics event
     * and shows a toast. The list is saved before reloadDashboard runs. Example: if the id is in
     * the list, it is removed and the unpin message is shown.
     */
    public static void pinOrUnpinAutoresponder(BaseAAFragment fragment, Autoresponder autoresponder) {
        AutoresponderPinList autoresponderPinList = PersistUtils.get(fragment.getActivity(), AutoresponderPinList.class);
        if (autoresponderPinList.contains(autoresponder.getId())) {
            autoresponderPinList.remove(autoresponder.getId());
            fragment.getAnalyticsUtils().sendClickUi(fragment.getScreenName(), "unpinAutoresponder");
            ToastUtils_.getInstance_(fragment.getActivity()).showInfo(R.string.unpin_message);
        } else {
            autoresponderPinList.add(autoresponder.getId());
            fragment.getAnalyticsUtils().sendClickUi(fragment.getScreenName(), "pinAutoresponder");
            ToastUtils_.getInstance_(fragment.getActivity()).showInfo(R.string.pin_message);
        }
        PersistUtils.save(fragment.getActivity(), autoresponderPinList);
        reloadDashboard(fragment);
    }

    /**
     * Maps the trigger type to its icon resource. Any type not listed falls out of the switch and
     * returns 0, which getActionBasedIconDrawable treats as "no icon".
     */
    public static int getActionBasedIconRes(Autoresponder autoresponder) {
        switch (autoresponder.getTriggerSettings().getType()) {
            case BIRTHDAY:
                return R.drawable.birthday;
            case SUBSCRIBED:
                return R.drawable.contact_subscribed;
            case CUSTOMFIELD:
                return R.drawable.custom_changed;
            case GOAL:
                return R.drawable.goal;
            case LINKCLICKED:
                return R.drawable.clicked;
            case MAILOPENED:
                return R.drawable.opened;
            case TRIGGERED:
                return R.drawable.action_happened;
        }
        return 0;
    }


    /**
     * mutate() gives this drawable its own state, so the tint does not carry over to other uses of
     * the same resource. SRC_IN keeps the icon's shape and replaces its color: blue for ENABLED,
     * gray otherwise. Returns null when there is no icon.
     */
    public static Drawable getActionBasedIconDrawable(Context context, Autoresponder autoresponder) {
        int resId = getActionBasedIconRes(autoresponder);
        if (resId != 0) {
            Drawable icon = ContextCompat.getDrawable(context, resId);
            int color = Status.ENABLED.equals(autoresponder.getStatus()) ? R.color.blue : R.color.gray;
            if (icon != null) {
                icon.mutate().setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN);
            }
            return icon;

        } else {
            return null;
        }
    }

    /**
     * Looks the autoresponder up by id in the new map. If it is gone, the field becomes null, the
     * views stay as they were, and later notifications return at the null check.
     */
    private void autorespondersObserverChanged(Map<String, Autoresponder> autorespondersMap) {
        if (autoresponder == null) {
            return;
        }
        autoresponder = autorespondersMap.get(autoresponder.getId());
        if (autoresponder != null) {
            invalidateOptionsMenu();
            start();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The pin list is read each time the menu is created, so the invalidateOptionsMenu call in
        // pinClick shows the new pin state.
        AutoresponderPinList autoresponderPinList = PersistUtils.get(getActivity(), AutoresponderPinList.class);
        inflater.inflate(R.menu.autoresponder_details, menu);
        prepareMenu(menu, autoresponder, autoresponderPinList, permissionManager);
    }

    @OptionsItem(R.id.autoresponder_details_report)
    protected void reportClick() {
        analyticsUtils.sendClickUi(getScreenName(), "reportAutoresponder");
        // Reuses the parent's sendStatisticsFragmentCallback, which is also connected in
        // onConnectCallbacks.
        connection.getApi().autoresponderTotalStatistics(autoresponder.getId(), generateCallback(sendStatisticsFragmentCallback));
    }

    @OptionsItem(R.id.autoresponder_details_pin)
    protected void pinClick() {
        pinOrUnpinAutoresponder(this, autoresponder);
        invalidateOptionsMenu();
    }

    @OptionsItem(R.id.autoresponder_details_turn_on_off)
    protected void turnOnOff() {
        // ENABLED becomes DISABLED; any other status, DISABLED included, becomes ENABLED.
        Status newStatus = autoresponder.getStatus() == Status.ENABLED ? Status.DISABLED : Status.ENABLED;
        analyticsUtils.sendClickUi(getScreenName(), "turnOnOffAutoresponder");
        connection.getApi().changeAutoresponderStatus(autoresponder.getId(), newStatus, generateCallback(changeStatusCallback));
    }

    @OptionsItem(R.id.autoresponder_details_edit)
    protected void openEdit() {
        messageManager.downloadMessageDetails(autoresponder, generateCallback(detailsCallback));
    }

    @OptionsItem(R.id.autoresponder_details_delete)
    protected void deleteAutoresponder() {
        // Nothing is sent right away; the analytics event and the delete request run only from the
        // dialog's callback.
        MaterialDialogUtils.INSTANCE.showYesNoDialog(getContext(), R.string.this_message_will_be_deleted, (materialDialog, dialogAction) -> {
            analyticsUtils.sendClickUi(getScreenName(), "onDeleteAutoresponderClicked");
            connection.getApi().deleteAutoresponder(autoresponder.getId(), generateCallback(deleteAutoresponderCallback));
        });
    }

    @AfterViews
    protected void start() {
        // Returns before touching any view when there is no current campaign; initCampaignInfo
        // relies on this, because it calls equals on that campaign.
        if (data.getCurrentCampaign().get() == null) {
            return;
        }
        collapseToolbar.setTitle(autoresponder.getName());
        initStatus();
        initCampaignInfo();
        showContactAmount();
        checkPermission();
        // Hands the parent the stats flag, the stats container, the date and subject views, and a
        // statistics label.
        init(shouldShowContactStats(), R.id.autoresponder_details_stats_container, dataDateView, subjectView, "Autoresponder Statistics");
    }

    @AfterViews
    void initObservers() {
        // Subscribes this fragment to the shared autoresponders map, bound to this fragment's
        // lifecycle owner.
        data.getAutorespondersObserver().connectAndNotify(this, AutoresponderDetailsFragment.this::autorespondersObserverChanged);
    }

    @Override
    public void onConnectCallbacks(CallbacksConnector connector) {
        super.onConnectCallbacks(connector);
        // Each callback field passed to generateCallback in this class is connected here. The
        // inline callback in downloadStatistics is not.
        connector.connectCallback(changeStatusCallback, sendStatisticsFragmentCallback, detailsCallback,
                deleteAutoresponderCallback);
    }

    private void checkPermission() {
        // Without the read manage-autoresponders permission, the app bar is held in its collapsed
        // state; the null check covers layouts where there is no app bar.
        if (appBarLayout != null && !permissionManager.isGrantedReadManageAutoresponders()) {
            AppBarScrollUtils.blockAppBarClosed(appBarLayout, collapseToolbar);
        }
    }

    private boolean shouldShowContactStats() {
        return permissionManager.isGrantedReadEmailAnalytics();
    }

    private void showContactAmount() {
        // INVISIBLE, unlike GONE, keeps the space these views take up in the layout. A null
        // contact amount is shown as "-".
        int visibility = shouldShowContactStats() ? View.VISIBLE : View.INVISIBLE;
        contactsView.setVisibility(visibility);
        noContactsView.setVisibility(visibility);
        noContactsView.setText(autoresponder.getContactAmount() == null ? "-" : autoresponder.getContactAmount().toString());
    }

    private void initStatus() {
        statusView.setText(AutoresponderKt.getStatusText(autoresponder, getActivity()), TextView.BufferType.SPANNABLE);
        // Time-based autoresponders show their day-of-cycle number as text. Others get empty text
        // and the trigger icon as background, and that background is null when the type has no
        // icon.
        if (autoresponder.isTimeBased()) {
            dayOfCycleView.setTextColor(autoresponder.isActive() ? blue : gray);
            dayOfCycleView.setText(autoresponder.getTriggerSettings().getDayOfCycle().toString());
        } else {
            dayOfCycleView.setText("");
            ViewCompatUtils.setBackground(dayOfCycleView, getActionBasedIconDrawable(getActivity(), autoresponder));

        }
        activeStateView.setText(autoresponder.isActive() ? R.string.on : R.string.off);
        // The image level is 1 when active and 0 when inactive, which selects the calendar image's
        // level.
        calendarView.setImageLevel(autoresponder.isActive() ? 1 : 0);
    }

    /**
     * Only ids found in the campaign map contribute names, and the HashSet merges duplicates in no
     * set order. Example: ids [a, b, c] with names known only for a = X and c = Y gives "X, Y" or
     * "Y, X". The line is visible only when the current campaign is the all-campaigns entry.
     */
    private void initCampaignInfo() {
        Set<String> campaignNames = new HashSet<>();
        Map<String, Campaign> campaignMap = data.getCampaignMapObserver().get();
        for (String id : autoresponder.getAvailableCampaignIds()) {
            if (campaignMap.containsKey(id)) {
                campaignNames.add(campaignMap.get(id).getName());
            }
        }
        campaignView.setText(TextUtils.join(", ", campaignNames));
        campaignView.setVisibility(data.getCurrentCampaign().get().equals(CampaignsManager.Companion.getAllCampaigns()) ? View.VISIBLE : View.GONE);
    }


    @Override
    protected void refresh(boolean force) {
        // Does nothing until both the autoresponder and the connection exist. A forced refresh
        // clears the memory cache before the stats and preview children refresh.
        if (autoresponder != null && connection != null) {
            clearCache(force);
            getRefreshableFragment(R.id.autoresponder_details_stats_container).refresh(connection.getApi());
            getRefreshableFragment(R.id.details_preview_container).refresh(connection.getApi());

            if (shouldShowContactStats()) {
                downloadStatistics();
            }
        }
    }


    /**
     * onStart shows the cached data's time when the reply is cached. On success with a non-empty
     * list, the first entry's sent count becomes the contact amount, and the status and count are
     * redrawn. Only fresh data stamps the current time. An empty list changes nothing. The
     * pull-to-refresh spinner is stopped in onFinish.
     */
    private void downloadStatistics() {
        connection.getApi().autoresponderTotalStatistics(autoresponder.getId(), new FragmentCallback.Builder<List<SendStatistics>>(this)
                .onStart((cacheInfo, callbackResult) -> {
                    if (cacheInfo.isCached) {
                        dataDateView.setText(getUpdateTimeString(cacheInfo.dataTime));
                    }
                })
                .onSuccessWithCacheInfo((sendStatisticsList, cacheInfo) -> {
                    if (!sendStatisticsList.isEmpty()) {
                        autoresponder.setContactAmount(sendStatisticsList.get(0).getSent());
                        statusView.setText(AutoresponderKt.getStatusText(autoresponder, getActivity()), TextView.BufferType.SPANNABLE);
                        showContactAmount();
                        if (!cacheInfo.isCached) {
                            dataDateView.setText(getUpdateTimeString(System.currentTimeMillis()));
                        }
                    }
                })
                .onFinish(() -> {
                    pullToRefreshLayout.setRefreshing(false);
                })
                .build());
    }

    private void clearCache(boolean forceRefresh) {
        if (forceRefresh) {
            connection.clearMemoryCache(5);
        }
    }

    @Override
    protected Message getMessage() {
        return autoresponder;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_autoresponder_details;
    }
}
