/*
 * Shows delivery statistics: a sent total, a chart with three circles for delivered, opened and
 * clicked, and three StatsFullRightCell rows. display shows an empty view when nothing was sent
 * and otherwise calls displayStats. displayStats shows the total, resets the unique-only switch to
 * checked and renders model.unique, and toggling the switch re-renders with unique or total stats.
 * update drives the chart and the rows and stores the stats for the click handlers. Row clicks
 * reach their listener only when one is set and that row's count is above zero.
 */
package com.melmeren.getresponse.views.stats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.views.stats.full.StatsFullViewModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EViewGroup(R.layout.view_stats_full)
public class StatsFullView extends FrameLayout {

    @ViewById(R.id.stats_full_sent)
    protected TextView statsFullSentView;

    @ViewById(R.id.multi_circle_view)
    protected MultiCircleView multiCircleView;

    @ViewById(R.id.delivered)
    protected StatsFullRightCell delivered;

    @ViewById(R.id.opened)
    protected StatsFullRightCell opened;

    @ViewById(R.id.clicked)
    protected StatsFullRightCell clicked;

    @ViewById(R.id.unique_only)
    SwitchCompat uniqueOnlySwitch;

    @ViewById(com.melmeren.getresponse360.R.id.emptyView)
    View emptyView;

    @ViewById(R.id.regular_view)
    View regularView;

    @ColorRes(R.color.stats_orange)
    protected int orange;

    @ColorRes(R.color.blue)
    protected int blue;

    @ColorRes(R.color.green)
    protected int green;

    /**
     * Ids returned by MultiCircleView.addCircle in init; updateChart needs them to address each
     * circle.
     */
    private int deliveredCircleId;
    private int openedCircleId;
    private int clickedCircleId;

    private View.OnClickListener deliveredClickListener;
    private View.OnClickListener openedClickListener;
    private View.OnClickListener clickedClickListener;
    private View.OnClickListener chartClickListener;

    /**
     * Last stats passed to updateView; null until displayStats runs, and the click checks treat
     * null as disabled.
     */
    private StatsFullViewModel.DeliveryStats deliveryStats;

    public StatsFullView(Context context) {
        super(context);
    }

    public StatsFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatsFullView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    protected void init() {
        // Runs after the views are bound; each circle starts at 0, with the color resolved into
        // orange, blue or green.
        deliveredCircleId = multiCircleView.addCircle(0, orange);
        openedCircleId = multiCircleView.addCircle(0, blue);
        clickedCircleId = multiCircleView.addCircle(0, green);
    }

    public void setDeliveredClickListener(OnClickListener deliveredClickListener) {
        this.deliveredClickListener = deliveredClickListener;
    }

    public void setOpenedClickListener(OnClickListener openedClickListener) {
        this.openedClickListener = openedClickListener;
    }

    public void setClickedClickListener(OnClickListener clickedClickListener) {
        this.clickedClickListener = clickedClickListener;
    }

    public void setChartClickListener(OnClickListener chartClickListener) {
        this.chartClickListener = chartClickListener;
    }

    public void display(StatsFullViewModel model) {
        // Only a sent count of exactly 0 shows the empty state; any other value, negative
        // included, goes to displayStats.
        if (model.send == 0) {
            displayEmptyView();
        } else {
            displayStats(model);
        }
    }

    private void displayEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the regular view's space in the layout, whereas displayStats removes the
        // empty view with GONE.
        regularView.setVisibility(View.INVISIBLE);
    }

    public void displayStats(StatsFullViewModel model) {
        emptyView.setVisibility(View.GONE);
        regularView.setVisibility(View.VISIBLE);
        statsFullSentView.setText(String.valueOf(model.send));
        uniqueOnlySwitch.setVisibility(model.shouldShowUniqueStats() ? View.VISIBLE : View.GONE);
        // The old listener is removed before setChecked(true) so resetting the switch cannot fire
        // the previous model's listener and run an extra update.
        uniqueOnlySwitch.setOnCheckedChangeListener(null);
        uniqueOnlySwitch.setChecked(true);

        // Captures this model, so later toggles switch between its unique and total stats until
        // the next displayStats replaces the listener.
        uniqueOnlySwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            StatsFullViewModel.DeliveryStats deliveryStats = isChecked ? model.unique : model.total;
            update(model.send, deliveryStats);
        });

        // The first render matches the checked switch and uses the unique stats.
        update(model.send, model.unique);
    }

    /**
     * The three enable checks share one rule: a listener, non-null stats and a positive count. The
     * same result shows the row's arrow in updateView and gates the click in the handler.
     */
    private boolean isClickedClickEnabled(@Nullable StatsFullViewModel.DeliveryStats deliveryStats) {
        return clickedClickListener != null
                && deliveryStats != null
                && deliveryStats.clicked > 0;
    }

    private boolean isOpenedClickEnabled(@Nullable StatsFullViewModel.DeliveryStats deliveryStats) {
        return openedClickListener != null
                && deliveryStats != null
                && deliveryStats.opened > 0;
    }

    private boolean isDeliveredClickEnabled(@Nullable StatsFullViewModel.DeliveryStats deliveryStats) {
        return deliveredClickListener != null
                && deliveryStats != null
                && deliveryStats.delivered > 0;
    }

    private void update(int send, StatsFullViewModel.DeliveryStats deliveryStats) {
        updateChart(send, deliveryStats);
        updateView(send, deliveryStats);
    }

    private void updateChart(int send, StatsFullViewModel.DeliveryStats deliveryStats) {
        if (send > 0) {
            // Delivered is measured against sent; for example, 150 delivered of 200 sent gives
            // 0.75. Opened and clicked are measured against delivered, so 30 opened of 150 gives
            // 0.2. They are left unchanged when delivered is 0 to avoid dividing by zero, and
            // nothing moves when send is 0 or less.
            multiCircleView.updateCircleWithAnimation(deliveredCircleId, ((float) deliveryStats.delivered) / send);
            if (deliveryStats.delivered > 0) {
                multiCircleView.updateCircleWithAnimation(openedCircleId, ((float) deliveryStats.opened) / deliveryStats.delivered);
                multiCircleView.updateCircleWithAnimation(clickedCircleId, ((float) deliveryStats.clicked) / deliveryStats.delivered);
            }
        }
    }

    private void updateView(int send, StatsFullViewModel.DeliveryStats deliveryStats) {
        // Stored before the rows are drawn so the click handlers test the same stats that decided
        // the arrows.
        this.deliveryStats = deliveryStats;

        delivered.display(deliveryStats.delivered, send, R.color.orange, R.string.delivered,
                isDeliveredClickEnabled(deliveryStats));
        // The opened and clicked rows use delivered as their total, matching the chart; each row
        // shows 0 percent when delivered is 0.
        opened.display(deliveryStats.opened, deliveryStats.delivered, R.color.blue, R.string._opened,
                isOpenedClickEnabled(deliveryStats));
        clicked.display(deliveryStats.clicked, deliveryStats.delivered, R.color.green, R.string._clicked,
                isClickedClickEnabled(deliveryStats));
    }

    @SuppressWarnings("unused")
    @Click(R.id.delivered)
    void clickDelivered() {
        // Checked again at click time against the stored stats, since a listener may have been set
        // or replaced after the row was drawn.
        if (isDeliveredClickEnabled(deliveryStats)) {
            deliveredClickListener.onClick(delivered);
        }
    }

    @SuppressWarnings("unused")
    @Click(R.id.opened)
    void clickOpened() {
        if (isOpenedClickEnabled(deliveryStats)) {
            openedClickListener.onClick(opened);
        }
    }

    @SuppressWarnings("unused")
    @Click(R.id.clicked)
    void clickClicked() {
        if (isClickedClickEnabled(deliveryStats)) {
            clickedClickListener.onClick(clicked);
        }
    }

    @SuppressWarnings("unused")
    @Click(R.id.multi_circle_view)
    void chartClicked() {
        // The chart click needs only a listener and does not depend on the stats.
        if (chartClickListener != null) {
            chartClickListener.onClick(multiCircleView);
        }
    }

}
