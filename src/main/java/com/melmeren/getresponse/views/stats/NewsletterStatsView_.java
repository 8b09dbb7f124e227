/*
 * Assembles the newsletter stats table. Each constructor runs init_, which registers the instance
 * on its own notifier and resolves four colors into the parent's fields. onFinishInflate then
 * inflates the table once and fires the notifier, and onViewChanged binds four pie charts, four
 * count texts and four percent texts before calling the parent's init(). The colors are therefore
 * set before init() runs, and init() sees all twelve view fields bound. The build() overloads
 * construct the view and then call onFinishInflate.
 */
package com.melmeren.getresponse.views.stats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melmeren.getresponse.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the stats table, resolves its colors, binds the charts and texts, then runs init().
 */
public final class NewsletterStatsView_ extends NewsletterStatsView
        implements HasViews, OnViewChangedListener {

    /**
     * Makes inflation, binding and the init() call happen at most once per instance, however many
     * times onFinishInflate is invoked.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NewsletterStatsView_(Context context) {
        super(context);
        init_();
    }

    public NewsletterStatsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public NewsletterStatsView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * A view made with new alone stays empty, with null fields, until onFinishInflate runs; build
     * does both steps.
     */
    public static NewsletterStatsView build(Context context) {
        NewsletterStatsView_ instance = new NewsletterStatsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static NewsletterStatsView build(Context context, AttributeSet attrs) {
        NewsletterStatsView_ instance = new NewsletterStatsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static NewsletterStatsView build(Context context, AttributeSet attrs, int defStyleAttr) {
        NewsletterStatsView_ instance = new NewsletterStatsView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the table layout's rows as children of this view.
            inflate(getContext(), R.layout.view_newsletter_stats_table, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier swap scopes the registration to this instance. Restoring the
        // previous one keeps any outer registration in progress intact.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These run inside the constructor, before inflation, so they already hold their values
        // when onViewChanged reaches init().
        this.blue = ContextCompat.getColor(getContext(), R.color.goal_blue);
        this.orange = ContextCompat.getColor(getContext(), R.color.stats_orange);
        this.gray = ContextCompat.getColor(getContext(), R.color.gray);
        this.red = ContextCompat.getColor(getContext(), R.color.complaints_red);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup that finds no view for its id leaves the field null, and a view of another
        // class under the id fails at the cast.
        goalChartView = (PieChart) hasViews.internalFindViewById(R.id.newsletter_stats_my_goal_chart);
        unsubscribedChartView = (PieChart) hasViews.internalFindViewById(R.id.newsletter_stats_unsubscribed_chart);
        bouncedChartView = (PieChart) hasViews.internalFindViewById(R.id.newsletter_stats_bounced_chart);
        complaintsChartView = (PieChart) hasViews.internalFindViewById(R.id.newsletter_stats_complaints_chart);
        myGoalCountView = (TextView) hasViews.internalFindViewById(R.id.newsletter_stats_my_goal_count);
        unsubscribedCountView = (TextView) hasViews.internalFindViewById(R.id.newsletter_stats_unsubscribed_count);
        bouncedCountView = (TextView) hasViews.internalFindViewById(R.id.newsletter_stats_bounced_count);
        complaintsCountView = (TextView) hasViews.internalFindViewById(R.id.newsletter_stats_complaints_count);
        myGoalPercentView = (TextView) hasViews.internalFindViewById(R.id.newsletter_stats_my_goal_percent);
        unsubscribedPercenView = (TextView) hasViews.internalFindViewById(R.id.newsletter_stats_unsubscribed_percent);
        bouncedPercentView = (TextView) hasViews.internalFindViewById(R.id.newsletter_stats_bounced_percent);
        complaintsPercentView = (TextView) hasViews.internalFindViewById(R.id.newsletter_stats_complaints_percent);
        // init() runs only after all twelve fields are assigned. Because onViewChanged is reached
        // through the guarded notifier, it runs once.
        this.init();
    }

}
