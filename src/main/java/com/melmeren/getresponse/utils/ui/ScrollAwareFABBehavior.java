/*
 * CoordinatorLayout behavior that hides a floating action button while content scrolls forward and
 * shows it again on scrolling back. It accepts every vertical nested scroll, then acts on the
 * vertical distance the scrolling view consumed at each step.
 */
package com.melmeren.getresponse.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
    public ScrollAwareFABBehavior() {
        super();
    }

    /**
     * This constructor lets the behavior be created from a layout_behavior attribute when
     * CoordinatorLayout inflates it.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Accepts a scroll only when axes is exactly vertical; anything else defers to the parent
        // behavior.
        return axes == View.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);

        // Positive consumed distance means forward scrolling. The visibility check keeps hide from
        // being requested again on every step.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    // Once hidden the button is INVISIBLE, which the show branch below sees as not
                    // VISIBLE.
                    fab.setVisibility(View.INVISIBLE);
                }
            });
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            // Negative consumed distance means scrolling back toward the start.
            child.show();
        }
    }
}
