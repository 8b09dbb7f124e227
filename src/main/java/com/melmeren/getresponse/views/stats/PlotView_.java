/*
 * Readies a plot view without inflating a layout. Every constructor calls init_, which resolves
 * eight colors from resources into the parent's fields and then calls setupPaints(), all before
 * the constructor returns. onFinishInflate fires the instance's notifier once, with no listener
 * registered on it. The build() overloads mirror the constructors plus that call.
 */
package com.melmeren.getresponse.views.stats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melmeren.getresponse.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that resolves the plot colors and then runs setupPaints(); the view has no layout of its own.
 */
public final class PlotView_ extends PlotView
        implements HasViews {

    /**
     * Limits the notifier firing in onFinishInflate to the first call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PlotView_(Context context) {
        super(context);
        init_();
    }

    public PlotView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PlotView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Constructs the view and then calls onFinishInflate, so a view made in code passes the same
     * finish step as one inflated from XML.
     */
    public static PlotView build(Context context) {
        PlotView_ instance = new PlotView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static PlotView build(Context context, AttributeSet attrs) {
        PlotView_ instance = new PlotView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PlotView build(Context context, AttributeSet attrs, int defStyleAttr) {
        PlotView_ instance = new PlotView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Each color is resolved with the view's own context, once per instance.
        this.blue = ContextCompat.getColor(getContext(), R.color.blue);
        this.lineGray = ContextCompat.getColor(getContext(), R.color.graph_gray);
        this.legendGray = ContextCompat.getColor(getContext(), R.color.gray);
        this.green = ContextCompat.getColor(getContext(), R.color.graph_green);
        this.alphaBlue = ContextCompat.getColor(getContext(), R.color.alfablue);
        this.gray = ContextCompat.getColor(getContext(), R.color.graph_gray_line);
        this.alphaGreen = ContextCompat.getColor(getContext(), R.color.graph_alpha_green);
        this.alphaGray = ContextCompat.getColor(getContext(), R.color.graph_alpha_gray);
        // Runs after all eight color fields are assigned, so it sees their resource values rather
        // than the int default of 0.
        setupPaints();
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

}
