/*
 * Builds the webinar stats view in steps. The constructors run init_, which registers the instance
 * on its own notifier and resolves blue and green. onFinishInflate inflates the layout once and
 * fires the notifier. onViewChanged then binds the sent-count text, the multi-circle view and the
 * two cells, attaches click handlers to the two cells, and finally calls the parent's init(). The
 * build() overloads construct the view and then trigger that inflation.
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
 * Subclass that inflates view_stats_webinar, resolves its colors, binds views and clicks, then runs init().
 */
public final class StatsWebinarView_ extends StatsWebinarView
        implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated, the views bound and init() called only on the first
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StatsWebinarView_(Context context) {
        super(context);
        init_();
    }

    public StatsWebinarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public StatsWebinarView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Without the onFinishInflate call here, a view made in code would have no children and null
     * fields.
     */
    public static StatsWebinarView build(Context context) {
        StatsWebinarView_ instance = new StatsWebinarView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static StatsWebinarView build(Context context, AttributeSet attrs) {
        StatsWebinarView_ instance = new StatsWebinarView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static StatsWebinarView build(Context context, AttributeSet attrs, int defStyleAttr) {
        StatsWebinarView_ instance = new StatsWebinarView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's children are attached to this view, where onViewChanged looks them up.
            inflate(getContext(), R.layout.view_stats_webinar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration is scoped to this instance's notifier; the previous static notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both colors are resolved in the constructor, before inflation, so they already hold
        // their resource values when init() runs.
        this.blue = ContextCompat.getColor(getContext(), R.color.blue);
        this.green = ContextCompat.getColor(getContext(), R.color.green);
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
        statsFullSentView = (TextView) hasViews.internalFindViewById(R.id.stats_full_sent);
        // Cast to MultiCircleView, which also accepts its MultiCircleView_ subclass placed in the
        // layout.
        multiCircleView = (MultiCircleView) hasViews.internalFindViewById(R.id.multi_circle_view);
        registrants = (StatsFullRightCell) hasViews.internalFindViewById(R.id.registrants);
        attendees = (StatsFullRightCell) hasViews.internalFindViewById(R.id.attendees);
        {
            // The cell is looked up again by id to attach the listener; when the layout has no
            // such view, no listener is set and nothing fails.
            View view = hasViews.internalFindViewById(R.id.registrants);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    public void onClick(View view) {
                        // The qualified this reaches the outer view from inside the anonymous
                        // listener, so the click goes to the parent's clickRegistrants.
                        StatsWebinarView_.this.clickRegistrants();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.attendees);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    public void onClick(View view) {
                        StatsWebinarView_.this.clickAttendees();
                    }

                });
            }
        }
        // init() runs last, after the fields and both click handlers are in place.
        this.init();
    }

}
