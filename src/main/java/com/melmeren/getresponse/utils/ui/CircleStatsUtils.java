package com.melmeren.getresponse.utils.ui;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import com.melmeren.getresponse.views.StatCircleView;

public class CircleStatsUtils {

    private static final long ANIMATION_DURATION_MS = 1000;

    private CircleStatsUtils() {
    }

    /**
     * Shows value of total on the circle, filling it from zero.
     */
    public static void init(StatCircleView view, int value, int total) {
        init(view, value, total, true);
    }

    /**
     * Shows value of total on the circle; with animate the circle fills from zero, otherwise it is
     * set at once.
     */
    public static void init(final StatCircleView view, int value, final int total, boolean animate) {
        if (!animate) {
            view.setValue(value, total);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0, value);
        animator.setDuration(ANIMATION_DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> view.setValue((float) animation.getAnimatedValue(), total));
        animator.start();
    }
}
