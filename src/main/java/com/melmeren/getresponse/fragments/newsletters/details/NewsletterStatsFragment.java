/*
 * Fills a message statistics screen from downloads started by refresh: all-time send statistics,
 * email-client statistics, and then, depending on those totals, an hourly opens plot and the
 * message's click-tracked links. Each success callback writes straight into the bound views, and
 * showTotalStats decides whether the plot and link downloads happen at all. The plot animation is
 * kept in plotProgressAnimator; it is cancelled before a new one starts and when the view is
 * destroyed. Taps on the summary and on link rows open contact lists only when the
 * read-search-contacts permission is granted, while taps on the client circles need a non-zero
 * open count.
 */
package com.melmeren.getresponse.fragments.newsletters.details;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.github.kubatatami.judonetworking.callbacks.FragmentCallback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.GetResponseRestApi;
import com.melmeren.getresponse.api.rest.models.Autoresponder;
import com.melmeren.getresponse.api.rest.models.Clicktrack;
import com.melmeren.getresponse.api.rest.models.Grouping;
import com.melmeren.getresponse.api.rest.models.Message;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.api.rest.models.SendStatistics;
import com.melmeren.getresponse.api.rest.models.statistics.ClientStatistics;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.base.details.RefreshableFragment;
import com.melmeren.getresponse.managers.MessageManager;
import com.melmeren.getresponse.ui.contacts.lists.clicked.ClickedContactListFragment;
import com.melmeren.getresponse.ui.contacts.lists.opened.OpenedContactListFragment;
import com.melmeren.getresponse.utils.api.StatisticsUtils;
import com.melmeren.getresponse.utils.data.CollectionUtils;
import com.melmeren.getresponse.utils.data.NumbersUtils;
import com.melmeren.getresponse.views.NumberFormatter;
import com.melmeren.getresponse.views.StatCircleView;
import com.melmeren.getresponse.views.stats.NewsletterStatsView;
import com.melmeren.getresponse.views.stats.PlotView;
import com.melmeren.getresponse.views.stats.StatsFullView;
import com.melmeren.getresponse.views.stats.full.StatsFullViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

@EFragment(R.layout.fragment_newsletter_stats)
public class NewsletterStatsFragment extends BaseAAFragment implements RefreshableFragment<GetResponseRestApi> {

    @FragmentArg
    protected Message message;

    @Bean
    protected MessageManager messageManager;

    @ViewById(R.id.newsletter_stats)
    protected StatsFullView newsletterStats;

    @ViewById(R.id.stats)
    protected NewsletterStatsView statsView;

    @ViewById(R.id.newsletter_stats_opened_plot)
    protected PlotView openedPlot;

    @ViewById(R.id.newsletter_stats_opened_container)
    protected View openedPlotContainer;

    @ViewById(R.id.newsletter_stats_links_container)
    protected ViewGroup linksContainer;

    @ViewById(R.id.newsletter_stats_links)
    protected View linksView;

    @SystemService
    protected LayoutInflater inflater;

    /**
     * Set by drawPlot and reset to null only by cancelPlotProgressAnimator.
     */
    private ObjectAnimator plotProgressAnimator;

    @ViewById(R.id.newsletter_stats_plot_value)
    protected TextView valueView;

    @ViewById(R.id.newsletter_stats_plot_date)
    protected TextView dateView;

    @ViewById(R.id.newsletter_stats_bottom_legend_left)
    protected TextView plotBottomLegendLeft;

    @ViewById(R.id.newsletter_stats_bottom_legend_center)
    protected TextView plotBottomLegendCenter;

    @ViewById(R.id.newsletter_stats_bottom_legend_right)
    protected TextView plotBottomLegendRight;

    @ViewById(R.id.newsletter_stats_opened_title)
    protected TextView newsletterStatsOpenedTitle;

    @Bean
    protected NumberFormatter numberFormatter;

    @ViewById(R.id.desktop_stats_circle)
    protected StatCircleView desktopClientView;

    @ViewById(R.id.mobile_stats_circle)
    protected StatCircleView mobileClientView;

    @ViewById(R.id.newsletter_stats_clients)
    protected View clientsView;

    @ViewById(R.id.animation_container)
    protected ViewGroup animationContainer;

    @AfterViews
    protected void init() {
        // With zero start delays, children that appear in or disappear from this container start
        // animating at once rather than after the transition's default delay.
        animationContainer.getLayoutTransition().setStartDelay(LayoutTransition.APPEARING, 0);
        animationContainer.getLayoutTransition().setStartDelay(LayoutTransition.DISAPPEARING, 0);
        newsletterStats.setOpenedClickListener(v -> opensClick());
        newsletterStats.setClickedClickListener(v -> clickedClick());
    }

    protected void downloadPlotData() {
        // Autoresponders get the last-24-hours title; every other message type gets the
        // first-24-hours title.
        if (message instanceof Autoresponder) {
            newsletterStatsOpenedTitle.setText(getString(R.string.last_24_hours_opened));
        } else {
            newsletterStatsOpenedTitle.setText(getString(R.string.first_24_hours_opened));
        }
        messageManager.downloadStatisticsFor24h(message, new FragmentCallback.Builder<List<SendStatistics>>(this)
                .onSuccess(list -> {
                    // Newsletters count from their send time and any other message from one day
                    // before now. showTotalStats reaches this method only when sendOn is non-null
                    // or the message is an Autoresponder.
                    DateTime firstDate = message instanceof Newsletter ? message.getSendOn().toDateTime() : DateTime.now().minusDays(1);
                    showData(list, firstDate);
                }).build());
    }

    private void showData(List<SendStatistics> stats, DateTime firstDate) {
        // No key order is assumed for the map, so its keys are sorted below and the values are
        // read in that order.
        Map<LocalDateTime, Integer> data = StatisticsUtils.makeUniqueOpenedStatsForLastDay(stats, firstDate);
        List<Integer> plotData = new ArrayList<>();
        List<LocalDateTime> legendData = new ArrayList<>(data.keySet());
        Collections.sort(legendData);
        // plotData and legendData share indexes, so the tap handler's index i gives both a count
        // and its time. For example, sorted keys 10:00, 11:00 and 12:00 put their three counts at
        // indexes 0, 1 and 2.
        for (LocalDateTime date : legendData) {
            plotData.add(data.get(date));
        }
        legendData = new ArrayList<>(data.keySet());
        Collections.sort(legendData);
        drawPlot(plotData, legendData);
        setPlotBottomLegend(legendData);
    }

    private void setPlotBottomLegend(List<LocalDateTime> legendData) {
        // Labels use the hourly pattern and need a non-empty list, since the first and last
        // indexes are read without a check.
        String pattern = StatisticsUtils.getLocalDateTimePattern(Grouping.HOURLY);
        plotBottomLegendLeft.setText(legendData.get(0).toString(pattern));
        // The middle label uses index (size - 1) / 2; for 24 slots that is 11, and for 25 slots it
        // is 12.
        plotBottomLegendCenter.setText(legendData.get((legendData.size() - 1) / 2).toString(pattern));
        plotBottomLegendRight.setText(legendData.get(legendData.size() - 1).toString(pattern));
    }

    private void drawPlot(List<Integer> data, List<LocalDateTime> legendData) {
        // maxData sets the top of the plot and the top legend label. The middle label halves it in
        // double, so a maximum of 7 gives 3.5 before formatting.
        int maxData = CollectionUtils.getMaxValue(data, 5);
        openedPlot.setFirstNotZero(true);
        openedPlot.setIntegerData(data, maxData);
        openedPlot.setStyleFilled(true);
        openedPlot.setLegend(NumbersUtils.numberFormatter((double) maxData),
                NumbersUtils.numberFormatter((double) maxData / 2), "0");
        // The null checks skip these updates once onDestroyView has cleared the view fields.
        openedPlot.setOnTap(selected -> {
            if (valueView != null) {
                valueView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                dateView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            }
        });
        openedPlot.setOnValueTap(i -> {
            if (valueView != null) {
                valueView.setText(NumbersUtils.numberFormatter(data.get(i).intValue()));
                // The plot supplies the index, which is used directly in both lists built by
                // showData.
                dateView.setText(dateTimeUtils.getLongDateTimeFormatter().print(legendData.get(i)));
            }
        });
        // The earlier animation is stopped first, so a redraw never leaves two animators driving
        // the same plot.
        cancelPlotProgressAnimator();
        // ObjectAnimator sets the plot's progress property from 0 to 100 over two seconds,
        // speeding up toward the end.
        plotProgressAnimator = ObjectAnimator.ofInt(openedPlot, "progress", 0, 100).setDuration(2000);
        plotProgressAnimator.setInterpolator(new AccelerateInterpolator());
        plotProgressAnimator.start();
    }

    @Override
    public void onDestroyView() {
        // Stopped before the parent tears down the view, so the animator no longer updates the
        // plot.
        cancelPlotProgressAnimator();
        super.onDestroyView();
    }

    private void cancelPlotProgressAnimator() {
        if (plotProgressAnimator != null) {
            plotProgressAnimator.cancel();
            plotProgressAnimator = null;
        }
    }

    @Override
    public void refresh(GetResponseRestApi param) {
        // The all-time and client downloads run independently; only the all-time result leads on
        // to the plot and link downloads, through showTotalStats.
        messageManager.downloadStatisticsForAllTime(message, new FragmentCallback.Builder<List<SendStatistics>>(this)
                .onSuccess(list -> showTotalStats(list))
                .build());
        downloadClientStats();
    }

    private void downloadClientStats() {
        // Only newsletters get a client breakdown; other message types hide the section and make
        // no request.
        if (message instanceof Newsletter) {
            clientsView.setVisibility(View.VISIBLE);
            messageManager.downloadEmailClientStatistics(message, new FragmentCallback.Builder<ClientStatistics>(this)
                    .onSuccess(result -> showMobileStats(result))
                    .build());
        } else {
            clientsView.setVisibility(View.GONE);
        }
    }

    private void showMobileStats(ClientStatistics statistics) {
        int desktop = statistics.getDesktop().getTotalMessageOpens();
        int mobile = statistics.getMobile().getTotalMessageOpens();
        // The total is at least 1, so the circles get a non-zero denominator when nothing was
        // opened. For example, 3 desktop and 1 mobile opens give 4, while 0 and 0 give 1.
        float totalValue = Math.max(1, (float) desktop + (float) mobile);
        desktopClientView.setValue((float) desktop, totalValue);
        mobileClientView.setValue((float) mobile, totalValue);

        mobileClientView.setOnClickListener(v -> {
            // The detail screen opens only if this client type has opens; the desktop listener
            // below also selects the desktop tab.
            if (mobile > 0) {
                getMainActivity().openFragment(NewsletterClientStatsFragment_.builder()
                        .statistics(statistics)
                        .title(message.getName())
                        .build(), true);
            }
        });

        desktopClientView.setOnClickListener(v -> {
            if (desktop > 0) {
                getMainActivity().openFragment(NewsletterClientStatsFragment_.builder()
                        .desktopTab(true)
                        .statistics(statistics)
                        .title(message.getName())
                        .build(), true);
            }
        });
    }

    private void addLink(Clicktrack clickTrack) {
        // Inflated against linksContainer to get its layout parameters, but not attached until
        // addView below.
        View linkView = inflater.inflate(R.layout.item_link, linksContainer, false);
        TextView urlView = linkView.findViewById(R.id.link_url);
        TextView clicksView = linkView.findViewById(R.id.link_clicks);
        urlView.setText(clickTrack.getUrl());
        clicksView.setText(getString(R.string.clicked_on, clickTrack.getAmount()));
        linkView.setOnClickListener(v -> {
            if (permissionManager.isGrantedReadSearchContacts() && clickTrack.getAmount() > 0) {
                // Opens the clicked-contacts list for this link's click-track id, only with the
                // contacts permission and at least one click.
                getMainActivity().openFragment(ClickedContactListFragment.create(message, clickTrack.getId()), true);
            }
        });
        linksContainer.addView(linkView);
        // A divider follows every link row, including the last one.
        linksContainer.addView(inflater.inflate(R.layout.item_divider, linksContainer, false));
    }

    protected void opensClick() {
        if (permissionManager.isGrantedReadSearchContacts()) {
            getMainActivity().openFragment(OpenedContactListFragment.create(message), true);
        }
    }

    protected void clickedClick() {
        if (permissionManager.isGrantedReadSearchContacts()) {
            // Passes no click-track id, unlike the per-link rows built in addLink.
            getMainActivity().openFragment(ClickedContactListFragment.create(message, null), true);
        }
    }

    private void showTotalStats(List<SendStatistics> result) {
        // An empty result shows a default SendStatistics instead of failing on get(0).
        SendStatistics stats = result.isEmpty() ? new SendStatistics() : result.get(0);
        statsView.setStats(stats);
        if (stats.getSent() == 0) {
            // Hidden while nothing has been sent; a later refresh with sends shows it again.
            statsView.setVisibility(View.GONE);
        } else {
            statsView.setVisibility(View.VISIBLE);
        }
        newsletterStats.display(StatsFullViewModel.fromSendStatistics(stats));
        // The plot section is changed only for messages that have a send time or are
        // autoresponders; for all others its visibility stays as it was.
        if (message.getSendOn() != null || message instanceof Autoresponder) {
            openedPlotContainer.setVisibility(stats.hasBeenOpened() ? View.VISIBLE : View.GONE);
            if (stats.hasBeenOpened()) {
                downloadPlotData();
            }
        }
        // Link details are downloaded only when the permission check passes for this message and
        // at least one message was sent.
        if (permissionManager.hasPermissionToDetails(message) && stats.getSent() > 0) {
            messageManager.downloadMessageDetails(message,
                    new FragmentCallback.Builder<Message>(this)
                            .onSuccess(result1 -> showMessageDetails(result1))
                            .build());
        } else {
            // The links section is hidden and its rows are removed.
            linksView.setVisibility(View.GONE);
            linksContainer.removeAllViews();
        }
    }

    private void showMessageDetails(Message result) {
        if (result.getClickTracks() != null && !result.getClickTracks().isEmpty()) {
            linksView.setVisibility(View.VISIBLE);
            // Old rows are removed first, so a repeated refresh replaces the list instead of
            // adding to it.
            linksContainer.removeAllViews();
            for (Clicktrack clicktrack : result.getClickTracks()) {
                addLink(clicktrack);
            }
        } else {
            // A null or empty click-track list hides the section but leaves any earlier rows in
            // the container.
            linksView.setVisibility(View.GONE);
        }
    }
}
