/*
 * Concrete subclass of the row that inflates its layout, binds the child views to the parent's
 * fields and supplies the NumberFormatter. Each constructor calls init_, which registers this
 * instance on its own notifier and sets numberFormatter. onFinishInflate inflates the layout once,
 * guarded by alreadyInflated_, then notifies, which runs onViewChanged to look up the five child
 * views. The static build methods construct an instance and call onFinishInflate themselves, for
 * creating the row in code rather than from XML.
 */
package com.melmeren.getresponse.views.stats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.views.NumberFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StatsFullRightCell_ extends StatsFullRightCell
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the children twice when onFinishInflate is reached more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StatsFullRightCell_(Context context) {
        super(context);
        init_();

    }

    public StatsFullRightCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();

    }

    public StatsFullRightCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();

    }

    public static StatsFullRightCell build(Context context) {
        StatsFullRightCell_ instance = new StatsFullRightCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the children into this view itself; the notification that follows fills the
            // view fields through onViewChanged.
            inflate(getContext(), R.layout.view_stats_full_rigth_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super.onFinishInflate runs on every call, including repeated ones that skip inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the notifier that was current before the swap; restoring it at
        // the end keeps the registration scoped to this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
                onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.numberFormatter = NumberFormatter_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type decides T, so an id that points to a view of
        // another type fails with ClassCastException at the caller.
        return (T) findViewById(id);
    }

    public static StatsFullRightCell build(Context context, AttributeSet attrs) {
        StatsFullRightCell_ instance = new StatsFullRightCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static StatsFullRightCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        StatsFullRightCell_ instance = new StatsFullRightCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        // Runs after inflation; an id missing from the layout leaves its field null.
        openedDotView = (ImageView) hasViews.internalFindViewById(R.id.opened_dot);
        titleView = (TextView) hasViews.internalFindViewById(R.id.title);
        countPercentageView = (TextView) hasViews.internalFindViewById(R.id.count_percentage);
        countView = (TextView) hasViews.internalFindViewById(R.id.count);
        rightArrowView = (ImageView) hasViews.internalFindViewById(R.id.right_arrow);
    }

}
