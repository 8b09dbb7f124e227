/*
 * NestedScrollView that takes a gesture away from its children only while the gesture's total
 * vertical travel is at least its horizontal travel. Horizontally dominant drags therefore stay
 * with the child views, and everything else is decided by NestedScrollView.
 */
package com.melmeren.getresponse.views.scrolls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class NestedVerticalScrollView extends NestedScrollView {

    /**
     * The distances sum the absolute movement on each axis since the last ACTION_DOWN, and
     * lastX/lastY hold the previous pointer position.
     */
    private float xDistance, yDistance, lastX, lastY;

    public NestedVerticalScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedVerticalScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NestedVerticalScrollView(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets both totals, so each decision depends only on the current
                // gesture.
                xDistance = yDistance = 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                // Adding absolute steps means back-and-forth motion still counts. For example,
                // moves of (+10, +2) and then (-10, +2) give xDistance 20 and yDistance 4, so the
                // gesture is left to the children.
                xDistance += Math.abs(curX - lastX);
                yDistance += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                // Mostly horizontal gestures are left to the children
                if (xDistance > yDistance) {
                    return false;
                }
        }

        // Equal or vertical-dominant moves, along with all other actions, fall through to
        // NestedScrollView's own interception.
        return super.onInterceptTouchEvent(ev);
    }
}
