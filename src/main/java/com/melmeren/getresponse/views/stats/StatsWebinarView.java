/*
 * Shows webinar statistics: a visitors total, a chart with two circles for registrants and
 * attendees, and two StatsFullRightCell rows. display passes straight to displayStats, which
 * writes the visitor count and calls update. update sets the chart and the rows and stores the
 * statistics for the click handlers. Both circles and both rows measure their counts against
 * visitors. A row's arrow and click forwarding require a set listener and a count above zero.
 */
package com.melmeren.getresponse.views.stats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.webinars.WebinarStatistics;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EViewGroup(R.layout.view_stats_webinar)
public class StatsWebinarView extends FrameLayout {

    @ViewById(R.id.stats_full_sent)
    protected TextView statsFullSentView;

    @ViewById(R.id.multi_circle_view)
    protected MultiCircleView multiCircleView;

    @ViewById(R.id.registrants)
    protected StatsFullRightCell registrants;

    @ViewById(R.id.attendees)
    protected StatsFullRightCell attendees;

    @ColorRes(R.color.blue)
    protected int blue;

    @ColorRes(R.color.green)
    protected int green;

    /**
     * Circle ids from addCircle in init, used to address each circle when the statistics change.
     */
    private int registrantsCircleId;
    private int attendeesCircleId;

    private View.OnClickListener registrantsClickListener;
    private View.OnClickListener attendeesClickListener;

    /**
     * Last statistics passed to updateView; null until then, and the click checks treat null as
     * disabled.
     */
    private WebinarStatistics webinarStatistics;

    public StatsWebinarView(Context context) {
        super(context);
    }

    public StatsWebinarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatsWebinarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    protected void init() {
        // Both circles start at 0; the blue one tracks registrants and the green one attendees.
        registrantsCircleId = multiCircleView.addCircle(0, blue);
        attendeesCircleId = multiCircleView.addCircle(0, green);
    }

    public void setRegistrantsClickListener(OnClickListener registrantsClickListener) {
        this.registrantsClickListener = registrantsClickListener;
    }

    public void setAttendeesClickListener(OnClickListener attendeesClickListener) {
        this.attendeesClickListener = attendeesClickListener;
    }

    public void display(WebinarStatistics webinarStatistics) {
        displayStats(webinarStatistics);
    }

    public void displayStats(WebinarStatistics webinarStatistics) {
        // The visitor count is the headline total and the denominator for every ratio on this
        // view.
        statsFullSentView.setText(String.valueOf(webinarStatistics.getVisitors()));
        update(webinarStatistics);
    }

    /**
     * Requires a listener, non-null statistics and a positive attendee count; the result sets the
     * row's arrow and gates the click forwarding.
     */
    private boolean isAttendeesClickEnabled(WebinarStatistics webinarStatistics) {
        return attendeesClickListener != null
                && webinarStatistics != null
                && webinarStatistics.getAttendees() > 0;
    }

    private boolean isRegistrantsClickEnabled(WebinarStatistics webinarStatistics) {
        return registrantsClickListener != null
                && webinarStatistics != null
                && webinarStatistics.getRegistrants() > 0;
    }

    private void update(WebinarStatistics webinarStatistics) {
        updateChart(webinarStatistics);
        updateView(webinarStatistics);
    }

    private void updateChart(WebinarStatistics webinarStatistics) {
        // Skipped when visitors is 0 or less to avoid dividing by zero, so the circles keep their
        // previous values. For example, 80 registrants and 40 attendees of 200 visitors set the
        // circles to 0.4 and 0.2.
        if (webinarStatistics.getVisitors() > 0) {
            multiCircleView.updateCircleWithAnimation(registrantsCircleId, ((float) webinarStatistics.getRegistrants()) / webinarStatistics.getVisitors());
            multiCircleView.updateCircleWithAnimation(attendeesCircleId, ((float) webinarStatistics.getAttendees()) / webinarStatistics.getVisitors());
        }
    }

    private void updateView(WebinarStatistics webinarStatistics) {
        // Stored before the rows are drawn so clicks are judged against the statistics now shown.
        this.webinarStatistics = webinarStatistics;

        // Both rows use visitors as their total, so attendees show as a share of visitors, not of
        // registrants.
        registrants.display(webinarStatistics.getRegistrants(), webinarStatistics.getVisitors(), R.color.blue, R.string.registrants,
                isRegistrantsClickEnabled(webinarStatistics));
        attendees.display(webinarStatistics.getAttendees(), webinarStatistics.getVisitors(), R.color.green, R.string.attendees,
                isAttendeesClickEnabled(webinarStatistics));
    }

    @SuppressWarnings("unused")
    @Click(R.id.registrants)
    void clickRegistrants() {
        // Checked again at click time against the stored statistics and the current listener.
        if (isRegistrantsClickEnabled(webinarStatistics)) {
            registrantsClickListener.onClick(registrants);
        }
    }

    @SuppressWarnings("unused")
    @Click(R.id.attendees)
    void clickAttendees() {
        if (isAttendeesClickEnabled(webinarStatistics)) {
            attendeesClickListener.onClick(attendees);
        }
    }


}
