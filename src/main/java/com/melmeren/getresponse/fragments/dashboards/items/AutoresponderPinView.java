/*
 * Dashboard card for one pinned autoresponder, showing its subject, thumbnail, enabled state, day
 * of cycle or action icon, status text, contact count, and unique open and click rates. bind fills
 * the static fields at once. Unless the contact amount is known to be zero, it also requests total
 * statistics from the REST API and fills the rates when they arrive. While the card is attached, a
 * permissions observer shows or hides the statistics area. Tapping the card opens the details;
 * unpinning removes the card with a snackbar and drops the id from the persisted pin list.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.kubatatami.judonetworking.callbacks.FragmentCallback;
import com.github.kubatatami.judonetworking.observers.WrapperObserver;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.dashboard.CustomViewAdapter;
import com.melmeren.getresponse.api.rest.GetResponseRestApi;
import com.melmeren.getresponse.api.rest.models.Autoresponder;
import com.melmeren.getresponse.api.rest.models.SendStatistics;
import com.melmeren.getresponse.api.rest.models.Status;
import com.melmeren.getresponse.api.rest.models.account.Permissions;
import com.melmeren.getresponse.connection.Connection;
import com.melmeren.getresponse.extensions.AutoresponderKt;
import com.melmeren.getresponse.fragments.autoresponders.details.AutoresponderDetailsFragment;
import com.melmeren.getresponse.fragments.autoresponders.details.AutoresponderDetailsFragment_;
import com.melmeren.getresponse.managers.AutorespondersManager;
import com.melmeren.getresponse.managers.AutorespondersManager_;
import com.melmeren.getresponse.managers.PermissionManager;
import com.melmeren.getresponse.models.dashboard.DashboardManagerItem;
import com.melmeren.getresponse.models.lists.AutoresponderPinList;
import com.melmeren.getresponse.utils.PersistUtils;
import com.melmeren.getresponse.utils.data.PinnedUtils;
import com.melmeren.getresponse.utils.ui.ViewCompatUtils;
import com.melmeren.getresponse.views.dashboard.DashboardView;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_dashboard_pin_autoresponder)
public class AutoresponderPinView extends DashboardView<Autoresponder> implements CustomViewAdapter.Clickable {

    public static String ITEM_ID = "AUTORESPONDER_PIN";
    /**
     * The card is offered only when isPermitted passes; the second lambda builds a text from the
     * number of pinned autoresponders.
     */
    public static DashboardManagerItem item = new DashboardManagerItem(ITEM_ID, R.string.pinned_autoresponders, DashboardManagerItem.PRIORITY_AUTORESPONDER, AutoresponderPinView::isPermitted, context -> {
        AutorespondersManager autorespondersManager = AutorespondersManager_.getInstance_(context);
        return PinnedUtils.getPinnedItemsText(context, autorespondersManager.getPinnedItems().size());
    });

    @ViewById(R.id.dashboard_pin_message_preview)
    protected ImageView pinMessagePreview;

    @ViewById(R.id.dashboard_pin_message_subject)
    protected TextView pinMessageSubjectView;
    @ViewById(R.id.dashboard_pin_message_calendar)
    protected ImageView messageCalendarView;
    @ViewById(R.id.dashboard_pin_message_day_of_cycle)
    protected TextView dayOfCycleView;
    @ViewById(R.id.dashboard_pin_message_active_state)
    protected TextView activeStateView;
    @ViewById(R.id.dashboard_pin_message_number_of_contacts)
    protected TextView numberOfContactsView;
    @ViewById(R.id.dashboard_pin_message_status)
    protected TextView messageStatusView;
    @ViewById(R.id.dashboard_pin_message_unpin)
    protected View unpinView;
    @Bean
    protected Connection connection;
    @ViewById(R.id.dashboard_last_opened)
    protected TextView lastOpenedView;
    @ViewById(R.id.dashboard_last_clicked)
    protected TextView lastClickedView;
    @ViewById(R.id.dashboard_pin_message_bottom_container)
    protected View bottomContainer;
    private WrapperObserver<Permissions> permissionsObserver;
    /**
     * The autoresponder bound most recently; the statistics callback compares against it to detect
     * a rebind.
     */
    private Autoresponder pinAutoresponder;

    public AutoresponderPinView(Context context) {
        super(context);
        permissionsObserver = this::permissionsObserverChanged;
    }

    public static boolean isPermitted(PermissionManager permissionManager) {
        return permissionManager.shouldShowAutoresponders() && permissionManager.isGrantedReadEmailAnalytics();
    }

    @Click(R.id.dashboard_pin_message_unpin)
    protected void unpinClick() {
        sendClickUi("unpinAutoresponder");
        // Captured in a final local so the removal action, which may run later, unpins the
        // autoresponder this click targeted even if the view is rebound meanwhile.
        final Autoresponder unpinnedAutoresponder = pinAutoresponder;
        getFragment().removeItemWithSnackbar(getResources().getString(R.string.unpin_, pinAutoresponder.getName()), getAdapterPosition(), () -> {
            // Reads the stored pin list, removes this id and saves the list back.
            AutoresponderPinList pins = PersistUtils.get(getMainActivity(), AutoresponderPinList.class);
            pins.remove(unpinnedAutoresponder.getId());
            PersistUtils.save(getMainActivity(), pins);
        });
    }

    private void permissionsObserverChanged(Permissions permissions) {
        // Reset to visible first so that a restored grant shows the statistics again; INVISIBLE
        // rather than GONE keeps the card's height.
        bottomContainer.setVisibility(VISIBLE);
        if (!permissionManager.isGrantedAnyOf("read/statistics_email_analytics", "write/statistics_email_analytics")) {
            bottomContainer.setVisibility(INVISIBLE);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        data.getPermissionsObserver().addObserver(permissionsObserver).notifyNow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        data.getPermissionsObserver().deleteObserver(permissionsObserver);
    }

    @Override
    public void bind(Autoresponder autoresponder) {
        pinAutoresponder = autoresponder;
        pinMessageSubjectView.setText(autoresponder.getSubject());
        imageManager.showThumb(autoresponder, pinMessagePreview);
        // Level 1 for an enabled autoresponder, 0 otherwise.
        messageCalendarView.setImageLevel(Status.ENABLED.equals(autoresponder.getStatus()) ? 1 : 0);

        // Time-based autoresponders show the day of cycle as coloured text with no background; the
        // others show an icon behind empty text. Each branch sets both text and background, so a
        // recycled view keeps nothing from the other kind.
        if (autoresponder.isTimeBased()) {
            int colorId = Status.ENABLED.equals(autoresponder.getStatus()) ? R.color.blue : R.color.gray;
            dayOfCycleView.setTextColor(ContextCompat.getColor(getContext(), colorId));
            dayOfCycleView.setText(autoresponder.getTriggerSettings().getDayOfCycle().toString());
            ViewCompatUtils.setBackground(dayOfCycleView, null);
        } else {
            dayOfCycleView.setText("");
            Drawable drawable = AutoresponderDetailsFragment.getActionBasedIconDrawable(getMainActivity(), autoresponder);
            ViewCompatUtils.setBackground(dayOfCycleView, drawable);
        }

        activeStateView.setText(Status.ENABLED.equals(autoresponder.getStatus()) ? R.string.on : R.string.off);
        messageStatusView.setText(AutoresponderKt.getStatusText(autoresponder, getMainActivity()));
        numberOfContactsView.setText(autoresponder.getContactAmount() == null ? "-" : "" + autoresponder.getContactAmount());


        // Only a known zero skips the request. A null amount triggers a fetch, and a zero shows
        // fixed 0 % rates.
        if(autoresponder.getContactAmount() == null || autoresponder.getContactAmount() > 0) {
            GetResponseRestApi getResponseRestApi = connection.getApi();
            getResponseRestApi.autoresponderTotalStatistics(autoresponder.getId(), new FragmentCallback.Builder<List<SendStatistics>>(getFragment())
                    .onSuccess(sendStatisticsList -> {
                        // An empty result becomes one default SendStatistics so the reads below
                        // always have an element.
                        if (sendStatisticsList.isEmpty())
                            sendStatisticsList.add(new SendStatistics());

                        SendStatistics sendStatistics = sendStatisticsList.get(0);

                        // Stored on the model before the staleness check, so a later bind of the
                        // same object starts from the fetched count; a sent count of 0 makes that
                        // bind skip the request.
                        autoresponder.setContactAmount(sendStatistics.getSent());
                        // Identity check: if the view was rebound while the request ran, the
                        // result must not overwrite the new autoresponder's rows.
                        if (pinAutoresponder != autoresponder)
                            return;

                        lastOpenedView.setText(sendStatistics.getUniqueOpenedPercent() + "%");
                        lastClickedView.setText(sendStatistics.getUniqueClickedPercent() + "%");
                        numberOfContactsView.setText("" + autoresponder.getContactAmount());
                    })
                    .build());
        } else {
            lastOpenedView.setText("0 %");
            lastClickedView.setText("0 %");
        }
    }

    @Override
    public void onClick() {
        AutoresponderDetailsFragment fragment = AutoresponderDetailsFragment_.builder().autoresponder(pinAutoresponder).build();
        getMainActivity().openFragment(fragment, true);

    }
}
