/*
 * Concrete subclass of StatsFullView that inflates its layout into itself, resolves the three
 * color fields, binds the child views, wires their clicks and then calls init. The constructors
 * call init_, which loads orange, blue and green from color resources and registers this instance
 * on its own notifier. onFinishInflate inflates once and notifies, which runs onViewChanged. That
 * method assigns the fields and attaches click listeners that forward to clickDelivered,
 * clickOpened, clickClicked and chartClicked. It calls init last, because init needs
 * multiCircleView and the colors. The build methods create and inflate an instance from code.
 */
package com.melmeren.getresponse.views.stats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.melmeren.getresponse.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StatsFullView_ extends StatsFullView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the children twice when onFinishInflate is reached more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StatsFullView_(Context context) {
        super(context);
        init_();

    }

    public StatsFullView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();

    }

    public StatsFullView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();

    }

    public static StatsFullView build(Context context) {
        StatsFullView_ instance = new StatsFullView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_stats_full, this);
            // Notifying runs onViewChanged, which binds the fields and finally calls init.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
                onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Colors are resolved in the constructor, before inflation, so init already has real
        // values when it adds the circles.
        this.orange = ContextCompat.getColor(getContext(), R.color.stats_orange);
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
        // Unchecked cast: T is whatever the caller expects, so a mismatched id fails with
        // ClassCastException at the caller.
        return (T) findViewById(id);
    }

    public static StatsFullView build(Context context, AttributeSet attrs) {
        StatsFullView_ instance = new StatsFullView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static StatsFullView build(Context context, AttributeSet attrs, int defStyleAttr) {
        StatsFullView_ instance = new StatsFullView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        statsFullSentView = (TextView) hasViews.internalFindViewById(R.id.stats_full_sent);
        multiCircleView = (MultiCircleView) hasViews.internalFindViewById(R.id.multi_circle_view);
        delivered = (StatsFullRightCell) hasViews.internalFindViewById(R.id.delivered);
        opened = (StatsFullRightCell) hasViews.internalFindViewById(R.id.opened);
        clicked = (StatsFullRightCell) hasViews.internalFindViewById(R.id.clicked);
        uniqueOnlySwitch = (SwitchCompat) hasViews.internalFindViewById(R.id.unique_only);
        emptyView = hasViews.internalFindViewById(com.melmeren.getresponse360.R.id.emptyView);
        regularView = hasViews.internalFindViewById(R.id.regular_view);
        {
            // Each click binding is skipped when the id is absent, so a layout without that child
            // gets no handler for it.
            View view = hasViews.internalFindViewById(R.id.delivered);
            if (view != null) {
                // Forwards to clickDelivered, which still applies the listener and count check
                // before calling out.
                view.setOnClickListener(new OnClickListener() {

                    public void onClick(View view) {
                        StatsFullView_.this.clickDelivered();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.opened);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    public void onClick(View view) {
                        StatsFullView_.this.clickOpened();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.clicked);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    public void onClick(View view) {
                        StatsFullView_.this.clickClicked();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.multi_circle_view);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    public void onClick(View view) {
                        StatsFullView_.this.chartClicked();
                    }

                });
            }
        }
        // Called last, after every field is bound, because init calls multiCircleView.addCircle
        // and uses the color fields.
        this.init();
    }

}
