/*
 * Dashboard card showing the next scheduled newsletter: its subject, send time and thumbnail, plus
 * a time-travel marker loaded by a separate request. The list comes from the shared data
 * container. Clicking the card sends an analytics event and opens the newsletter details for the
 * chosen message.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.dashboard.CustomViewAdapter;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.connection.Connection;
import com.melmeren.getresponse.fragments.newsletters.details.NewsletterDetailsFragment_;
import com.melmeren.getresponse.managers.PermissionManager;
import com.melmeren.getresponse.models.dashboard.DashboardManagerItem;
import com.melmeren.getresponse.utils.data.DateTimeUtils;
import com.melmeren.getresponse.utils.ui.DateUtils;
import com.melmeren.getresponse.views.dashboard.DashboardView;

import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_dashboard_next_message)
public class NextMessageView extends DashboardView<Void> implements CustomViewAdapter.Clickable {
    @Bean
    protected Connection connection;
    @ViewById(R.id.dashboard_next_message_subject)
    protected TextView nextMessageSubjectView;
    @ViewById(R.id.dashboard_next_message_scheduled)
    protected TextView nextMessageScheduledView;
    @ViewById(R.id.dashboard_next_message_preview)
    protected ImageView nextMessagePreview;
    @ViewById(R.id.dashboard_next_time_travel_container)
    protected View timeTravelContainer;

    @Bean
    protected DateTimeUtils dateTimeUtils;

    /**
     * Holds the newsletter chosen by the last bind with a non-empty list; it stays null if no such
     * bind has happened and is what onClick opens.
     */
    private Newsletter nextMessage;

    public static String ITEM_ID = "NEXT_MESSAGE";

    public static DashboardManagerItem item = new DashboardManagerItem(ITEM_ID, R.string.next_message, DashboardManagerItem.PRIORITY_NEXT_MESSAGE, NextMessageView::isPermitted);

    public static boolean isPermitted(PermissionManager permissionManager) {
        // The card is offered only when the broadcast read-and-manage permission is granted.
        return permissionManager.isGrantedReadManageBroadcast();
    }

    public NextMessageView(Context context) {
        super(context);
    }

    @Override
    public void bind(Void data) {
        List<Newsletter> scheduledList = this.data.getScheduledObserver().get();
        // With a null or empty list nothing is updated, and nextMessage keeps its previous value.
        if(scheduledList != null && scheduledList.size() > 0) {
            // Send dates that are null sort before any real date, so Collections.min chooses an
            // undated newsletter over a dated one. For [no date, 10:00], the undated one wins.
            nextMessage = Collections.min(scheduledList, (lhs, rhs) -> {
                if(lhs.getSendOn() == null && rhs.getSendOn() == null) {
                    return 0;
                } else if(lhs.getSendOn() == null) {
                    return -1;
                } else if(rhs.getSendOn() == null) {
                    return 1;
                } else {
                    return lhs.getSendOn().compareTo(rhs.getSendOn());
                }
            });
            nextMessageSubjectView.setText(nextMessage.getSubject());
            nextMessageScheduledView.setText(DateUtils.getAtDateString(getContext(), nextMessage.getSendOn()));

            imageManager.showThumb(nextMessage, nextMessagePreview);

            // Fetches the newsletter by its ID to read its send settings. Only success is handled,
            // so on failure the container keeps its current visibility.
            connection.getApi().newsletter(nextMessage.getId(), new Callback.Builder<Newsletter>()
                    .onSuccess(result -> {
                        // INVISIBLE rather than GONE keeps the container's space in the layout.
                        timeTravelContainer.setVisibility(result.getSendSettings().isTimeTravel() ? View.VISIBLE : View.INVISIBLE);
                    }));

        }
    }

    @Override
    public void onClick() {
        // The analytics event is sent before navigation, under the label "nextMessageContent".
        sendClickUi("nextMessageContent");
        getMainActivity().openFragment(NewsletterDetailsFragment_.builder().newsletter(nextMessage).build(), true);
    }
}
