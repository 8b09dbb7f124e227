/*
 * Dashboard card that shows the newest delivered newsletter: its subject, send date and time,
 * thumbnail, sent count, opened and clicked percentages, and a plot of unique opens over its first
 * day. bind runs showLastMessage first because it stores lastMessage, and the later steps read
 * that field. downloadPlotData does nothing when lastMessage is null. The numbers and the plot are
 * filled in by callbacks built on the hosting fragment, once the manager's downloads return.
 * Tapping the card opens the newsletter's details, or the first step of creating a newsletter when
 * there is none.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.kubatatami.judonetworking.callbacks.FragmentCallback;
import com.melmeren.getresponse.Config;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.adapters.dashboard.CustomViewAdapter;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.api.rest.models.SendStatistics;
import com.melmeren.getresponse.fragments.newsletters.add_newsletter.Step1NewsletterHeaderFragment_;
import com.melmeren.getresponse.fragments.newsletters.details.NewsletterDetailsFragment_;
import com.melmeren.getresponse.managers.MessageManager;
import com.melmeren.getresponse.managers.NewslettersManager;
import com.melmeren.getresponse.managers.PermissionManager;
import com.melmeren.getresponse.models.dashboard.DashboardManagerItem;
import com.melmeren.getresponse.utils.api.StatisticsUtils;
import com.melmeren.getresponse.utils.data.CollectionUtils;
import com.melmeren.getresponse.utils.data.DateTimeUtils;
import com.melmeren.getresponse.utils.data.NumbersUtils;
import com.melmeren.getresponse.views.dashboard.DashboardView;
import com.melmeren.getresponse.views.stats.PlotView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.joda.time.LocalDateTime;

@EViewGroup(R.layout.view_dashboard_last_message)
public class LastMessageView extends DashboardView<Void> implements CustomViewAdapter.Clickable {

    @ViewById(R.id.dashboard_last_message_subject)
    protected TextView lastMessageSubjectView;

    @ViewById(R.id.dashboard_last_message_sent_on_date)
    protected TextView lastMessageSentOnDateView;

    @ViewById(R.id.dashboard_last_message_sent_on_time)
    protected TextView lastMessageSentOnTimeView;

    @ViewById(R.id.dashboard_last_message_preview)
    protected ImageView lastMessagePreview;

    @ViewById(R.id.dashboard_last_contacts)
    protected TextView lastContactsView;

    @ViewById(R.id.dashboard_last_opened)
    protected TextView lastOpenedView;

    @ViewById(R.id.dashboard_last_clicked)
    protected TextView lastClickedView;

    @ViewById(R.id.dashboard_last_message_no_message)
    protected View noMessageView;

    @ViewById(R.id.dashboard_last_message_bottom_container)
    protected View bottomContainer;

    @ViewById(R.id.dashboard_newsletter_stats_opened_plot)
    protected PlotView openedPlot;

    @Bean
    protected NewslettersManager newslettersManager;

    @Bean
    protected MessageManager messageManager;

    @Bean
    protected DateTimeUtils dateTimeUtils;

    /**
     * Set again by each bind through showLastMessage, and null when no delivered newsletter
     * exists. The download callbacks and onClick read it later.
     */
    private Newsletter lastMessage;

    public static String ITEM_ID = "LAST_MESSAGE";

    /**
     * Registers the card under ITEM_ID with its title string and priority, and passes isPermitted
     * as its permission check.
     */
    public static DashboardManagerItem item = new DashboardManagerItem(
            ITEM_ID, R.string.last_message, DashboardManagerItem.PRIORITY_LAST_MESSAGE,
            LastMessageView::isPermitted
    );

    public static boolean isPermitted(PermissionManager permissionManager) {
        return permissionManager.isGrantedReadEmailAnalytics();
    }

    public LastMessageView(Context context) {
        super(context);
    }

    @Override
    public void bind(Void object) {
        // The order matters: downloadPlotData needs the lastMessage that showLastMessage has just
        // loaded.
        showLastMessage();
        checkStatsPermission();
        downloadPlotData();
    }

    private void checkStatsPermission() {
        // Reset to VISIBLE first, because an earlier bind of the same view may have hidden the
        // container.
        bottomContainer.setVisibility(View.VISIBLE);
        if (!permissionManager.isGrantedAnyOf(
                "read/statistics_email_analytics",
                "write/statistics_email_analytics"
        )) {
            // INVISIBLE rather than GONE keeps the container's space in the layout when neither
            // the read nor the write analytics permission is held.
            bottomContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void showLastMessage() {
        lastMessage = newslettersManager.getLastDelivered();
        if (lastMessage != null) {
            noMessageView.setVisibility(View.GONE);
            lastMessageSubjectView.setText(lastMessage.getSubject());
            // A missing send date shows "-" for both the time and the date; otherwise the time
            // uses dateTimeUtils' formatter and the date uses Config.LONG_DATE_FORMAT.
            String sendOnTime = lastMessage.getSendOn() == null ? "-" : lastMessage.getSendOn().toString(dateTimeUtils.getTimeFormatter());
            String sendOnDate = lastMessage.getSendOn() == null ? "-" : Config.LONG_DATE_FORMAT.print(lastMessage.getSendOn());
            lastMessageSentOnDateView.setText(sendOnDate);
            lastMessageSentOnTimeView.setText(getContext().getString(R.string.at_, sendOnTime));
            imageManager.showThumb(lastMessage, lastMessagePreview);
            // A known contact amount of zero or less shows "0 contacts", 0% and 0% without any
            // request. A null amount is treated as unknown and goes on to download.
            if (lastMessage.getContactAmount() != null && lastMessage.getContactAmount() <= 0) {
                showStats(0, "0", "0");
            } else {
                // Blank the stats first so values from an earlier bind don't stay on screen while
                // the new ones load.
                lastContactsView.setText("");
                lastOpenedView.setText("");
                lastClickedView.setText("");
                downloadStatsData();
            }
        } else {
            // Only the image and the no-message view change here; the subject, date and stats
            // views keep whatever they showed before.
            lastMessagePreview.setImageResource(R.drawable.newsletter_placeholder);
            noMessageView.setVisibility(View.VISIBLE);
        }
    }

    private void downloadStatsData() {
        messageManager.downloadStatisticsForAllTime(lastMessage,
                new FragmentCallback.Builder<List<SendStatistics>>(getFragment())
                        .onSuccess(statistics -> {
                            // Only the first entry is used. An empty list leaves the fields blank,
                            // as showLastMessage cleared them.
                            if (!statistics.isEmpty()) {
                                SendStatistics stats = statistics.get(0);
                                // The sent count is shown as the contact count.
                                showStats(stats.getSent(), stats.getUniqueOpenedPercent(), stats.getUniqueClickedPercent());
                            }
                        })
                        .build()
        );
    }

    private void downloadPlotData() {
        // The plot is optional in the layout, so a null openedPlot skips the download. The send
        // date is also required, because it anchors the first-day window.
        if (openedPlot != null && lastMessage != null && lastMessage.getSendOn() != null) {
            messageManager.downloadStatisticsFor24h(lastMessage,
                    ((FragmentCallback.Builder) new FragmentCallback.Builder<List>(getFragment())
                            .onSuccess(hourlyStatistics -> {
                                // Maps each time point in the first day after sending to its
                                // unique opens. The keys are sorted below so the values are
                                // plotted in time order, whatever order the map keeps.
                                Map<LocalDateTime, Integer> stats = StatisticsUtils.makeUniqueOpenedStatsForFirstDay(hourlyStatistics, lastMessage.getSendOn().toDateTime());
                                List<Integer> data = new ArrayList<>();
                                List<LocalDateTime> dates = new ArrayList<>(stats.keySet());
                                Collections.sort(dates);
                                for (LocalDateTime date : dates) {
                                    data.add(stats.get(date));
                                }
                                drawPlot(data);
                            }))
                            .build()
            );
        }
    }

    private void showStats(int contactCount, String openedPercent, String clickedPercent) {
        lastContactsView.setText(contactCount + " " + getContext().getString(R.string.contacts_low));
        lastOpenedView.setText(openedPercent + "%");
        lastClickedView.setText(clickedPercent + "%");
    }

    private void drawPlot(List<Integer> data) {
        // The legend shows the maximum, half of it and 0. For example, a maximum of 40 gives
        // labels for 40, 20 and 0.
        int maxValue = CollectionUtils.getMaxValue(data, 5);
        openedPlot.setFirstNotZero(true);
        openedPlot.setIntegerData(data, maxValue);
        openedPlot.setStyleFilled(true);
        openedPlot.setLegend(NumbersUtils.numberFormatter((double) maxValue), NumbersUtils.numberFormatter(((double) maxValue) / 2), "0");
        // ObjectAnimator drives PlotView's "progress" property from 0 to 100 over 2000 ms,
        // starting slowly, so the plot draws itself in.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(openedPlot, "progress", 0, 100).setDuration(2000);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.start();
    }

    @Override
    public void onClick() {
        // Assumes the view's context is a MainActivity; any other context throws
        // ClassCastException.
        MainActivity mainActivity = (MainActivity) getContext();
        if (lastMessage != null) {
            mainActivity.openFragment(NewsletterDetailsFragment_.builder().newsletter(lastMessage).build(), true);
        } else {
            mainActivity.openFragment(Step1NewsletterHeaderFragment_.builder().build(), true);
        }
    }
}
