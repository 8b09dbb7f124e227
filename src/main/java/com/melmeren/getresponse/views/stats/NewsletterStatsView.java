/*
 * Shows four send statistics (goals, unsubscribes, bounces and complaints), each as a count, a
 * percentage text and a PieChart. AndroidAnnotations' generated subclass inflates the layout,
 * fills the annotated fields and calls init once the views are bound, which gives each chart its
 * colour. setStats is the single entry point: it writes the text fields, then gives each chart its
 * maximum before its value. Goals and unsubscribes are measured against delivered messages,
 * bounces and complaints against sent ones, in both the percentages and the charts.
 */
package com.melmeren.getresponse.views.stats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.SendStatistics;
import com.melmeren.getresponse.utils.api.StatisticsUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EViewGroup(R.layout.view_newsletter_stats_table)
public class NewsletterStatsView extends FrameLayout {

    @ColorRes(R.color.goal_blue)protected int blue;
    @ColorRes(R.color.stats_orange) protected int orange;
    @ColorRes(R.color.gray) protected int gray;
    @ColorRes(R.color.complaints_red) protected int red;

    /**
     * One chart per statistic, matched by index with the count and percent fields below.
     */
    @ViewById(R.id.newsletter_stats_my_goal_chart)protected PieChart goalChartView;
    @ViewById(R.id.newsletter_stats_unsubscribed_chart)protected PieChart unsubscribedChartView;
    @ViewById(R.id.newsletter_stats_bounced_chart)protected PieChart bouncedChartView;
    @ViewById(R.id.newsletter_stats_complaints_chart)protected PieChart complaintsChartView;

    /**
     * Raw counts, written as plain integers.
     */
    @ViewById(R.id.newsletter_stats_my_goal_count)protected TextView myGoalCountView;
    @ViewById(R.id.newsletter_stats_unsubscribed_count)protected TextView unsubscribedCountView;
    @ViewById(R.id.newsletter_stats_bounced_count)protected TextView bouncedCountView;
    @ViewById(R.id.newsletter_stats_complaints_count)protected TextView complaintsCountView;

    /**
     * Percentages from StatisticsUtils with a "%" suffix, using the same denominators as the
     * charts.
     */
    @ViewById(R.id.newsletter_stats_my_goal_percent)protected TextView myGoalPercentView;
    @ViewById(R.id.newsletter_stats_unsubscribed_percent)protected TextView unsubscribedPercenView;
    @ViewById(R.id.newsletter_stats_bounced_percent)protected TextView bouncedPercentView;
    @ViewById(R.id.newsletter_stats_complaints_percent)protected TextView complaintsPercentView;

    /**
     * The constructors only call super. Binding and colouring happen in the generated subclass and
     * init.
     */
    public NewsletterStatsView(Context context){
        super(context);
    }

    public NewsletterStatsView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public NewsletterStatsView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs after view binding, so the chart fields are non-null here.
     */
    @AfterViews
    protected void init() {
        goalChartView.setColors(blue);
        unsubscribedChartView.setColors(orange);
        bouncedChartView.setColors(gray);
        complaintsChartView.setColors(red);
    }

    /**
     * Text first, then charts. Each part reads only from stats, so the order does not change the
     * result.
     */
    public void setStats(SendStatistics stats) {
        setTextFields(stats);
        setCharts(stats);
    }

    /**
     * Maximums go in before values, so each chart already has its denominator when it gets its
     * value.
     */
    private void setCharts(SendStatistics stats) {
        setMaxValues(stats);
        setValues(stats);
    }

    private void setValues(SendStatistics stats) {
        goalChartView.setValue(stats.getGoals());
        unsubscribedChartView.setValue(stats.getUnsubscribed());
        bouncedChartView.setValue(stats.getBounced());
        complaintsChartView.setValue(stats.getComplaints());
    }

    /**
     * Goals and unsubscribes count only against delivered messages; bounces and complaints count
     * against everything sent.
     */
    private void setMaxValues(SendStatistics stats) {
        goalChartView.setMaxValue(stats.getDelivered());
        unsubscribedChartView.setMaxValue(stats.getDelivered());
        bouncedChartView.setMaxValue(stats.getSent());
        complaintsChartView.setMaxValue(stats.getSent());
    }

    private void setTextFields(SendStatistics stats) {
        myGoalCountView.setText(stats.getGoals() + "");
        unsubscribedCountView.setText(stats.getUnsubscribed() + "");
        bouncedCountView.setText(stats.getBounced() + "");
        complaintsCountView.setText(stats.getComplaints() + "");

        // The same numerator and denominator pairs as setMaxValues and setValues, so text and
        // charts agree.
        myGoalPercentView.setText(StatisticsUtils.getOneDecimalPercent(stats.getGoals(), stats.getDelivered()) + "%");
        unsubscribedPercenView.setText(StatisticsUtils.getOneDecimalPercent(stats.getUnsubscribed(), stats.getDelivered()) + "%");
        bouncedPercentView.setText(StatisticsUtils.getOneDecimalPercent(stats.getBounced(), stats.getSent()) + "%");
        complaintsPercentView.setText(StatisticsUtils.getOneDecimalPercent(stats.getComplaints(), stats.getSent()) + "%");
    }
}
