/*
 * Shows contact growth for one time range (timeType): a plot of per-date values, the subscribed
 * and unsubscribed totals with their net balance, the change against the previous period, the top
 * subscription methods and unsubscribe reasons, and a country map with a country list. init wires
 * listeners and observers once views exist; startDraw resolves the date operators and grouping for
 * timeType and then runs callApi. callApi starts two asynchronous requests: locations feed the map
 * and list, and subscription statistics feed preparePlotData, which fills the text views and hands
 * an ordered series to drawPlot and setPlotBottomLegend. The dateOperator, dateTimeOperator and
 * grouping fields set by startDraw must be in place before callApi reads them, and the
 * contactsManager first-open map decides whether a draw animates.
 */
package com.melmeren.getresponse.fragments.contacts;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.kubatatami.judonetworking.callbacks.FragmentCallback;
import com.github.kubatatami.judonetworking.fragments.ObserverSupportFragment;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.adapters.contacts.CountryAdapter;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.api.rest.models.DateOperator;
import com.melmeren.getresponse.api.rest.models.DateTimeOperator;
import com.melmeren.getresponse.api.rest.models.Grouping;
import com.melmeren.getresponse.api.rest.models.account.Permissions;
import com.melmeren.getresponse.api.rest.models.statistics.StatisticsRemovals;
import com.melmeren.getresponse.api.rest.models.statistics.StatisticsSubscriptions;
import com.melmeren.getresponse.api.rest.models.statistics.StatisticsSummary;
import com.melmeren.getresponse.connection.Connection;
import com.melmeren.getresponse.data.DataContainer;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.contacts.map.ContactsSubscribeWorldMapFragment_;
import com.melmeren.getresponse.fragments.contacts.stats.ContactsSubscribeStatsFragment_;
import com.melmeren.getresponse.fragments.contacts.stats.ContactsUnsubscribeStatsFragment_;
import com.melmeren.getresponse.managers.ContactsManager;
import com.melmeren.getresponse.managers.LocationManager;
import com.melmeren.getresponse.managers.PermissionManager;
import com.melmeren.getresponse.managers.SubscriptionStatsManager;
import com.melmeren.getresponse.models.DateOperatorType;
import com.melmeren.getresponse.models.contacts.StatisticsSubscriptionsContainer;
import com.melmeren.getresponse.ui.contacts.lists.subscribedInTimeFrame.SubscribedInTimeFrameContactListFragment;
import com.melmeren.getresponse.utils.android.ToastUtils;
import com.melmeren.getresponse.utils.api.StatisticsUtils;
import com.melmeren.getresponse.utils.api.SubscriptionStatsComparator;
import com.melmeren.getresponse.utils.contacts.ContactsStatsUtils;
import com.melmeren.getresponse.utils.data.NumbersUtils;
import com.melmeren.getresponse.utils.ui.RecyclerViewUtils;
import com.melmeren.getresponse.views.NumberFormatter;
import com.melmeren.getresponse.views.stats.CustomDatesView;
import com.melmeren.getresponse.views.stats.PlotView;
import com.melmeren.getresponse.views.stats.WorldMapView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.LocalDateTime;

/**
 * Screen fragment whose views, beans, arguments and saved state are injected through
 * AndroidAnnotations; a generated subclass does the injection.
 */
@EFragment(R.layout.fragment_contacts_page)
public class ContactsPageFragment extends ObserverSupportFragment {
    /**
     * Row count for popular methods and reasons, also passed to CountryAdapter; the loops index
     * the three-element view lists with it, so it must not exceed their size.
     */
    public static final int POPULAR_METHOD_DISPLAYED_ITEMS = 3;

    /**
     * Selected range; it picks the operators and grouping, keys the first-open animation flag,
     * trims the last daily bucket unless ALL_TIME, and picks the info message.
     */
    @FragmentArg
    protected DateOperatorType timeType;

    /**
     * Net balance from the last setContactsData call, kept across instance state so the balance
     * text can be restored when a plot tap ends.
     */
    @InstanceState
    protected int balance;

    @ViewById(R.id.contacts_plot_bottom_legend_left)
    protected TextView plotBottomLegendLeft;
    @ViewById(R.id.contacts_plot_bottom_legend_center)
    protected TextView plotBottomLegendCenter;
    @ViewById(R.id.contacts_plot_bottom_legend_right)
    protected TextView plotBottomLegendRight;
    @ViewById(R.id.contacts_plot_scroll_view)
    protected NestedScrollView scrollView;
    @ViewById(R.id.contacts_plot)
    protected PlotView plotView;
    @ViewById(R.id.contacts_data_date)
    protected TextView dataDateView;

    @ViewById(R.id.contacts_plot_balance_date)
    protected TextView balanceDateView;
    @ViewById(R.id.contacts_plot_balance_value)
    protected TextView balanceView;
    @ViewById(R.id.contacts_plot_balance_value_change)
    protected TextView balanceChangeView;

    @ViewById(R.id.contacts_plot_subscribed_value)
    protected TextView subscribedView;
    @ViewById(R.id.contacts_plot_subscribed_value_change)
    protected TextView subscribedChangeView;

    @ViewById(R.id.contacts_plot_unsubscribed_value)
    protected TextView unsubscribedView;
    @ViewById(R.id.contacts_plot_unsubscribed_value_change)
    protected TextView unsubscribedChangeView;
    @ViewById(R.id.contacts_plot_unsubscribed)
    protected View unsubscribeContainerView;
    @ViewById(R.id.contacts_plot_unsubscribed_container)
    protected View unsubscribeContainer;
    @ViewById(R.id.contacts_plot_subscribed)
    protected View subscribeContainerView;
    @ViewById(R.id.contacts_plot_subscribed_container)
    protected View subscribeContainer;
    @SystemService
    protected LayoutInflater inflater;
    @ViewById(R.id.contacts_world_map_container)
    protected View worldMapContainerView;
    @ViewById(R.id.animation_container)
    protected ViewGroup animationContainer;

    /**
     * Popular method label views; the loops index this list and the three lists below in step with
     * one another, from 0 to POPULAR_METHOD_DISPLAYED_ITEMS - 1.
     */
    @ViewsById({R.id.contacts_plot_subscribed_popular_methods1, R.id.contacts_plot_subscribed_popular_methods2, R.id.contacts_plot_subscribed_popular_methods3})
    protected List<TextView> popularMethodsViews;

    @ViewsById({R.id.contacts_plot_subscribed_popular_methods1_value, R.id.contacts_plot_subscribed_popular_methods2_value, R.id.contacts_plot_subscribed_popular_methods3_value})
    protected List<TextView> popularMethodsValueViews;

    @ViewsById({R.id.contacts_plot_unsubscribed_popular_reasons1_value, R.id.contacts_plot_unsubscribed_popular_reasons2_value, R.id.contacts_plot_unsubscribed_popular_reasons3_value})
    protected List<TextView> popularReasonsValueViews;

    @ViewsById({R.id.contacts_plot_unsubscribed_popular_reasons1, R.id.contacts_plot_unsubscribed_popular_reasons2, R.id.contacts_plot_unsubscribed_popular_reasons3})
    protected List<TextView> popularReasonsViews;

    @ViewById(R.id.contacts_world_map)
    protected WorldMapView worldMapView;
    @ViewById(R.id.custom_dates)
    protected CustomDatesView customDatesView;

    @ViewById(R.id.custom_dates_container)
    protected View customDatesContainer;

    @ViewById(R.id.contacts_country_list)
    protected RecyclerView recyclerView;

    @Bean
    protected ContactsManager contactsManager;
    @Bean
    protected SubscriptionStatsManager subscriptionStatsManager;

    @Bean
    protected NumberFormatter numberFormat;
    @Bean
    protected DataContainer data;
    @Bean
    protected Connection connection;
    @Bean
    protected LocationManager locationManager;
    @Bean
    protected ToastUtils toastUtils;
    @Bean
    protected ContactsStatsUtils contactsStatsUtils;
    @Bean
    protected PermissionManager permissionManager;

    @Pref
    protected Settings_ settings;

    /**
     * Set together in startDraw and read later by callApi and preparePlotData, so a redraw always
     * uses the current timeType.
     */
    private DateTimeOperator dateTimeOperator;
    private DateOperator dateOperator;
    private Grouping grouping;

    @AfterViews
    void init() {
        // Without downloaded data no listener or observer is attached and nothing is drawn, so the
        // views keep their layout defaults.
        if (!data.isDataDownloaded()) {
            return;
        }

        // A new custom range is stored, the first-open flag is set so the plot animates again, and
        // everything is redrawn.
        customDatesView.setOnDateRangeChangedListener((startDate, endDate) -> {
            contactsStatsUtils.updateCustomDatesStorage(startDate, endDate);
            contactsManager.getContactsFirstOpenMap().put(timeType, true);
            startDraw();
        });

        // getLayoutTransition returns null unless the container has a LayoutTransition, so the
        // layout must enable one; zero delays make added and removed children animate at once.
        animationContainer.getLayoutTransition().setStartDelay(LayoutTransition.APPEARING, 0);
        animationContainer.getLayoutTransition().setStartDelay(LayoutTransition.DISAPPEARING, 0);
        startDraw();
        // startDraw has just run, so the campaign handler only needs later changes; it raises the
        // animation flag and redraws itself.
        data.getCurrentCampaign().connect(this, this::currentCampaignChanged);
        data.getSummaryStatisticsObserver().connectAndNotify(this, this::summaryStatisticsObserverChanged);
        data.getPermissionsObserver().connectAndNotify(this, this::permissionsObserverChanged);
    }

    /**
     * The permissions argument is not read; permissionManager is asked directly, and only the
     * disabled state is applied here.
     */
    private void permissionsObserverChanged(Permissions permissions) {
        if (!permissionManager.isGrantedReadSearchContacts()) {
            subscribeContainerView.setClickable(false);
            unsubscribeContainerView.setClickable(false);
        }
    }

    /**
     * A campaign switch makes earlier numbers stale, so the flag is raised to replay the plot
     * animation, the update time is refreshed and the whole page is redrawn.
     */
    private void currentCampaignChanged(Campaign campaign) {
        contactsManager.getContactsFirstOpenMap().put(timeType, true);
        dataDateView.setText(BaseAAFragment.getUpdateTimeString(data.getSummaryStatisticsObserver().getDataSetTime(), getActivity()));
        startDraw();
    }

    /**
     * Only the update-time label depends on the summary statistics; the plot comes from the
     * separate request in callApi.
     */
    private void summaryStatisticsObserverChanged(Map<String, StatisticsSummary> statisticsSummaryMap) {
        dataDateView.setText(BaseAAFragment.getUpdateTimeString(data.getSummaryStatisticsObserver().getDataSetTime(), getActivity()));
    }

    /**
     * Reloads the custom date view and operators before the requests, since callApi and
     * preparePlotData read these fields.
     */
    public void startDraw() {
        contactsStatsUtils.initializeCustomDatesView(customDatesContainer, customDatesView, timeType, this);
        dateOperator = contactsStatsUtils.getDateOperator(timeType);
        dateTimeOperator = contactsStatsUtils.getDateTimeOperator(timeType);
        grouping = contactsStatsUtils.getGrouping(timeType);

        // LAST_30_DAYS requests at once; other ranges wait 100 ms on a Handler and skip the
        // request if the view was destroyed in the meantime.
        if (timeType.equals(DateOperatorType.LAST_30_DAYS)) {
            callApi();
        } else {
            new Handler().postDelayed(() -> {
                if (!isViewDestroyed()) {
                    callApi();
                }
            }, 100);
        }
    }

    protected void callApi() {
        // Clearing the adapter and map first keeps the previous range's countries from showing
        // while the new request runs.
        recyclerView.setAdapter(null);
        worldMapView.setData(new HashMap<>());

        locationManager.downloadLocations(dateOperator, new FragmentCallback.Builder<LocationManager.LocationResult>(this).onSuccess(result -> {
            // A zero sum hides the whole map container instead of showing an empty map.
            if (result.getSum() > 0) {
                worldMapContainerView.setVisibility(View.VISIBLE);
                worldMapView.setData(result.getValueMap());
                // callApi runs on every redraw, so the divider is added only once; on the second
                // call the count is already 1 and none is added.
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(RecyclerViewUtils.INSTANCE.getStandardHorizontalDivider(getContext()));
                }
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setAdapter(new CountryAdapter(getContext(), result.getLocationList(), result.getSum(), POPULAR_METHOD_DISPLAYED_ITEMS));
            } else {
                worldMapContainerView.setVisibility(View.GONE);
            }
        }).build());

        // grouping is read when the request starts and passed to preparePlotData with a flag that
        // is true only for TODAY.
        subscriptionStatsManager.subscriptionStatisticContainer(grouping, dateTimeOperator, timeType,
                new FragmentCallback.Builder<StatisticsSubscriptionsContainer>(this).onSuccess(result -> preparePlotData(result, grouping, DateOperatorType.TODAY.equals(timeType))).build());
    }

    /**
     * Set current balance and subscribed/unsubscribed contacts data
     */
    private void setContactsData(int subscribe, int unsubscribe) {
        // Balance is subscribed minus unsubscribed, e.g. 120 and 45 give 75; it is also kept in
        // the field for restoring after plot taps.
        balance = subscribe - unsubscribe;
        balanceView.setText(numberFormat.integer(balance));
        subscribedView.setText(numberFormat.integer(subscribe));
        unsubscribedView.setText(numberFormat.integer(unsubscribe));

        // A zero count hides its whole block, so no empty popular rows are shown.
        subscribeContainer.setVisibility(subscribe == 0 ? View.GONE : View.VISIBLE);
        unsubscribeContainer.setVisibility(unsubscribe == 0 ? View.GONE : View.VISIBLE);

        // Above 10000 unsubscribes the block stops taking taps; nothing here turns taps back on.
        if (unsubscribe > 10000) {
            unsubscribeContainerView.setClickable(false);
        }
    }

    /**
     * Set changed value on subscription page
     */
    private void setPreviousContactsData(int subscribe, int unsubscribe, int previousSubscribe, int previousUnsubscribe) {
        // Change is a ratio against the previous period, e.g. 150 now and 100 before gives 0.5; a
        // current zero is forced to -1, and a previous zero hides the view, which avoids dividing
        // by zero while keeping its space (INVISIBLE).
        if (previousSubscribe > 0) {
            float subscribeChange = subscribe == 0 ? -1 : (subscribe - (float) previousSubscribe) / (float) previousSubscribe;
            changedValueSetup(subscribedChangeView, subscribeChange, R.color.green);
        } else {
            subscribedChangeView.setVisibility(View.INVISIBLE);
        }

        if (previousUnsubscribe > 0) {
            float unsubscribeChange = unsubscribe == 0 ? -1 : (unsubscribe - (float) previousUnsubscribe) / (float) previousUnsubscribe;
            changedValueSetup(unsubscribedChangeView, unsubscribeChange, R.color.gray);
        } else {
            unsubscribedChangeView.setVisibility(View.INVISIBLE);
        }

        // Net change compares balances: (150 - 40) - (100 - 30) = 110 - 70 = 40; a positive value
        // gets a green up arrow, a negative one a dark gray down arrow.
        int changeInContacts = subscribe - unsubscribe - (previousSubscribe - previousUnsubscribe);
        balanceChangeView.setText(numberFormat.integer(changeInContacts));

        if (changeInContacts != 0) {
            // mutate gives this drawable its own state, so the tint does not spread to other users
            // of the same resource.
            Drawable arrow = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), changeInContacts > 0 ? R.drawable.up_arrow : R.drawable.down_arrow)).mutate();
            DrawableCompat.setTint(arrow, ResourcesCompat.getColor(getResources(), changeInContacts > 0 ? R.color.green : R.color.dark_gray, null));
            balanceChangeView.setTextColor(ContextCompat.getColor(getContext(), changeInContacts > 0 ? R.color.green : R.color.dark_gray));
            balanceChangeView.setCompoundDrawablesWithIntrinsicBounds(arrow, null, null, null);
        }
    }

    /**
     * The color is chosen by the caller (green for subscribes, gray for unsubscribes), not by
     * direction; only the arrow follows the sign, and a zero change adds no arrow.
     */
    private void changedValueSetup(TextView changedValueView, float changedValue, int color) {
        changedValueView.setVisibility(View.VISIBLE);
        // The ratio is formatted with zero decimal places.
        changedValueView.setText(numberFormat.percent(changedValue, 0));

        if (changedValue != 0) {
            Drawable arrow = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(),
                    changedValue > 0 ? R.drawable.up_arrow : R.drawable.down_arrow)).mutate();
            DrawableCompat.setTint(arrow, ContextCompat.getColor(getContext(), color));
            changedValueView.setCompoundDrawablesWithIntrinsicBounds(arrow, null, null, null);
        }
    }

    /**
     * Merges every method's counts over all dates into one summary, so the ranking covers the
     * whole range; null stats leave an empty summary and just clear the rows.
     */
    private void calcSubscriptionPercentStats(Map<String, Map<LocalDateTime, StatisticsSubscriptions>> stats, int totalContacts) {
        StatisticsSubscriptions summaryStats = new StatisticsSubscriptions();

        if (stats != null) {
            for (Map<LocalDateTime, StatisticsSubscriptions> subscriberMethods : stats.values()) {
                for (StatisticsSubscriptions subscriberMethod : subscriberMethods.values()) {
                    StatisticsSubscriptions.merge(summaryStats, subscriberMethod);
                }
            }
        }

        // Rows are cleared first so that with fewer than three ranked methods, text from an
        // earlier draw does not remain.
        for (int i = 0; i < POPULAR_METHOD_DISPLAYED_ITEMS; i++) {
            popularMethodsViews.get(i).setText("");
            popularMethodsValueViews.get(i).setText("");
        }

        // Entries follow SubscriptionStatsComparator, built from the same name-to-count map it
        // sorts.
        TreeMap<String, Integer> sorted = new TreeMap<>(new SubscriptionStatsComparator(summaryStats.getMapWithNames()));
        sorted.putAll(summaryStats.getMapWithNames());

        int index = 0;
        for (Map.Entry<String, Integer> stat : sorted.entrySet()) {
            // Filling stops at the first entry with a zero count or after three rows, whichever
            // comes first.
            if (stat.getValue().equals(0)) {
                break;
            }

            if (index == POPULAR_METHOD_DISPLAYED_ITEMS) {
                break;
            }

            popularMethodsViews.get(index).setText(StatisticsUtils.getStringIdResourceByName(stat.getKey(), StatisticsUtils.FieldType.SUBSCRIBE, getActivity()));
            // Subscription shares use StatisticsUtils.getPercent with a literal "%" appended,
            // unlike the reasons below.
            popularMethodsValueViews.get(index).setText(StatisticsUtils.getPercent(stat.getValue(), totalContacts) + "%");

            index++;
        }
    }

    /**
     * Same merge and ranking as for subscriptions, applied to removal reasons.
     */
    private void calcUnsubscriptionPercentStats(Map<String, Map<LocalDateTime, StatisticsRemovals>> stats, int totalContacts) {
        StatisticsRemovals summaryStats = new StatisticsRemovals();

        if (stats != null) {
            for (Map<LocalDateTime, StatisticsRemovals> unsubscriptionMethods : stats.values()) {
                for (StatisticsRemovals unsubscriptionMethod : unsubscriptionMethods.values()) {
                    StatisticsRemovals.merge(summaryStats, unsubscriptionMethod);
                }
            }
        }

        TreeMap<String, Integer> sorted = new TreeMap<>(new SubscriptionStatsComparator(summaryStats.getMapWithNames()));
        sorted.putAll(summaryStats.getMapWithNames());

        for (int i = 0; i < POPULAR_METHOD_DISPLAYED_ITEMS; i++) {
            popularReasonsViews.get(i).setText("");
            popularReasonsValueViews.get(i).setText("");
        }

        int index = 0;
        for (Map.Entry<String, Integer> stat : sorted.entrySet()) {
            if (stat.getValue().equals(0)) {
                break;
            }

            if (index == POPULAR_METHOD_DISPLAYED_ITEMS) {
                break;
            }

            popularReasonsViews.get(index).setText(StatisticsUtils.getStringIdResourceByName(stat.getKey(), StatisticsUtils.FieldType.UNSUBSCRIBE, getActivity()));
            // The share is passed as a fraction with two decimals, e.g. 12 of 48 removals gives
            // 0.25.
            popularReasonsValueViews.get(index).setText(numberFormat.percent(stat.getValue() / (float) totalContacts, 2));

            index++;
        }
    }

    /**
     * Totals come first because the popular shares, the change indicators and the balance all use
     * them; the plot series is built last.
     */
    private void preparePlotData(StatisticsSubscriptionsContainer subscriptionsContainer, Grouping grouping, boolean isTodayType) {
        int totalSubscriptions = StatisticsUtils.countSubscription(subscriptionsContainer.getSubscriptionsStatistics());
        int totalRemovals = StatisticsUtils.countSubscription(subscriptionsContainer.getRemovalsStatistics());

        calcSubscriptionPercentStats(subscriptionsContainer.getSubscriptionsStatistics(), totalSubscriptions);
        calcUnsubscriptionPercentStats(subscriptionsContainer.getRemovalsStatistics(), totalRemovals);

        // Change indicators update only when previous subscription statistics are present;
        // otherwise the change views keep their earlier state.
        if (subscriptionsContainer.getPrevSubscriptionsStatistics() != null) {
            int prevTotalSubscriptions = StatisticsUtils.countSubscription(subscriptionsContainer.getPrevSubscriptionsStatistics());
            int prevTotalRemovals = StatisticsUtils.countSubscription(subscriptionsContainer.getPrevRemovalsStatistics());

            setPreviousContactsData(totalSubscriptions, totalRemovals, prevTotalSubscriptions, prevTotalRemovals);
        }

        setContactsData(totalSubscriptions, totalRemovals);

        // Subscribe and unsubscribe data are merged per date between the range's from and to,
        // using the grouping; isTodayType is passed through.
        Map<LocalDateTime, Integer> allStats = StatisticsUtils.mergeSubscribeAndUnsubscribeByData(subscriptionsContainer.getSubscriptionsStatistics(),
                subscriptionsContainer.getRemovalsStatistics(), dateTimeOperator.from, dateTimeOperator.to, grouping, isTodayType);

        List<Integer> data = new ArrayList<>();
        // Keys are sorted ascending so the series runs oldest to newest, and data stays
        // index-aligned with sortedKeys for tap lookups.
        List<LocalDateTime> sortedKeys = new ArrayList<>(allStats.keySet());
        Collections.sort(sortedKeys);
        for (LocalDateTime dateTime : sortedKeys) {
            data.add(allStats.get(dateTime));
        }

        // Daily series other than ALL_TIME drop their last bucket from both lists together, e.g.
        // 31 buckets become 30, keeping dates and values aligned.
        if (Grouping.DAILY.equals(grouping) && !timeType.equals(DateOperatorType.ALL_TIME)) {
            data.remove(data.size() - 1);
            sortedKeys.remove(sortedKeys.size() - 1);
        }

        drawPlot(data, sortedKeys, grouping);
        setPlotBottomLegend(grouping, sortedKeys);
    }

    /**
     * Needs a non-empty list; the center label uses index (size - 1) / 2, e.g. 30 dates give index
     * 14.
     */
    private void setPlotBottomLegend(Grouping grouping, List<LocalDateTime> days) {
        String datePattern = StatisticsUtils.getLocalDateTimePattern(grouping);
        plotBottomLegendLeft.setText(days.get(0).toString(datePattern));
        plotBottomLegendCenter.setText(days.get(((days.size() - 1) / 2)).toString(datePattern));
        plotBottomLegendRight.setText(days.get(days.size() - 1).toString(datePattern));
    }

    /**
     * Collections.min and max throw on an empty list, so data must hold at least one value.
     */
    private void drawPlot(List<Integer> data, List<LocalDateTime> days, Grouping grouping) {

        int min = Collections.min(data);
        int max = Collections.max(data);

        // With any negative value the scale is symmetric: margin is the larger of roundMax(max)
        // and roundMax(|min|), and the legend reads margin, 0, -margin.
        if (min < 0) {
            int margin = Math.max(NumbersUtils.roundMax(Collections.max(data)), NumbersUtils.roundMax(Math.abs(min)));
            plotView.setLegend(NumbersUtils.numberFormatter(margin), "0", "-" + NumbersUtils.numberFormatter(margin));
            plotView.setIntegerData(data, margin, -margin);
            plotView.setStyleFilled(true);
            plotView.setMulticolor(true);
        } else if (max > 0) {
            int legendMax = NumbersUtils.roundMax(Collections.max(data));
            plotView.setLegend(NumbersUtils.numberFormatter(legendMax), NumbersUtils.numberFormatter(legendMax / 2d), "0");
            plotView.setIntegerData(data, legendMax);
            plotView.setStyleFilled(true);
            plotView.setMulticolor(true);
        } else {
            // Every value is zero here, so a fixed 1, 0, -1 legend is used.
            plotView.setLegend("1", "0", "-1");
            plotView.setIntegerData(data, 1, 1);
            plotView.setStyleFilled(true);
            plotView.setMulticolor(true);
        }

        // The Boolean is unboxed, so the map must hold an entry for timeType; a true flag plays a
        // 2000 ms progress animation from 0 to 100 and is cleared, so later redraws show the full
        // plot at once.
        if (contactsManager.getContactsFirstOpenMap().get(timeType)) {
            ObjectAnimator animation = ObjectAnimator.ofInt(plotView, "progress", 0, 100);
            animation.setDuration(2000);
            animation.start();
            contactsManager.getContactsFirstOpenMap().put(timeType, false);
        } else {
            plotView.setProgress(100);
        }

        // The listener holds this draw's lists; tapping point n shows days[n] with the same
        // pattern as the legend and data[n] as the balance.
        plotView.setOnValueTap(position -> {
            String datePattern = StatisticsUtils.getLocalDateTimePattern(grouping);
            balanceDateView.setText(days.get(position).toString(datePattern));
            balanceView.setText(numberFormat.integer(data.get(position)));
        });

        // While tapped, the date shows and the change hides; on release the stored balance is
        // written back over the tapped value.
        plotView.setOnTap(isTap -> {
            balanceDateView.setVisibility(isTap ? View.VISIBLE : View.INVISIBLE);
            balanceChangeView.setVisibility(isTap ? View.GONE : View.VISIBLE);

            if (!isTap) {
                balanceView.setText(numberFormat.integer(balance));
            }
        });
    }

    //region click
    @Click(R.id.contacts_plot_subscribed)
    protected void subscribedClick() {
        // The host activity must be a MainActivity; this handler checks for a missing activity,
        // while the other click handlers cast directly.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).openFragment(SubscribedInTimeFrameContactListFragment.Companion.create(timeType), true);
        }
    }

    /**
     * Opens unsubscribe statistics with the current range as its default.
     */
    @Click(R.id.contacts_plot_unsubscribed_stats_button)
    protected void unsubscribedStatsClick() {
        ((MainActivity) getActivity()).openFragment(ContactsUnsubscribeStatsFragment_.builder()
                .defaultTime(timeType)
                .build(), true);
    }

    /**
     * Opens subscription statistics with the current range as its default.
     */
    @Click(R.id.contacts_plot_subscribed_stats_button)
    protected void subscribedStatsClick() {
        ((MainActivity) getActivity()).openFragment(ContactsSubscribeStatsFragment_.builder()
                .defaultTime(timeType)
                .build(), true);
    }

    @Click(R.id.contacts_data_list_growth_info)
    protected void listGrowthInfoClick() {
        String message;
        // TODAY adds the today-delta note, YESTERDAY and the last 7 or 30 days add the general
        // delta note, and any other range shows only the time zone text.
        switch (timeType) {
            case TODAY:
                message = getString(R.string.time_zone_info) + " " + getString(R.string.time_zone_today_delta_info);
                break;
            case YESTERDAY:
            case LAST_7_DAYS:
            case LAST_30_DAYS:
                message = getString(R.string.time_zone_info) + " " + getString(R.string.time_zone_delta_info);
                break;
            default:
                message = getString(R.string.time_zone_info);
                break;
        }
        toastUtils.showInfo(message, true);
    }

    /**
     * Opens the full world map with the current range as its default.
     */
    @Click(R.id.contacts_world_map_container)
    protected void worldMapClick() {
        ((MainActivity) getActivity()).openFragment(ContactsSubscribeWorldMapFragment_.builder()
                .defaultTime(timeType)
                .build(), true);
    }

    //endregion

}
