/*
 * Decides on each touch whether the ScrollView may take the gesture. When the designated child is
 * shown and the touch's raw position falls inside the child's global visible rectangle,
 * interception is refused and the events go on to the child. Otherwise normal ScrollView handling
 * applies.
 */
package com.melmeren.getresponse.views.scrolls;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that leaves the gestures starting on one child view (for example a map) to that view
 * instead of scrolling.
 */
public class InterceptScrollView extends ScrollView {

    private View interceptView;
    /**
     * Reused on every touch event so no Rect is allocated per event.
     */
    private final Rect rect = new Rect();

    public InterceptScrollView(Context context) {
        super(context);
    }

    public InterceptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInterceptView(View interceptView) {
        this.interceptView = interceptView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A null or hidden designated view never blocks scrolling.
        if (interceptView != null && interceptView.isShown()) {
            interceptView.getGlobalVisibleRect(rect);
            if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                // Returning false leaves this event to the child instead of scrolling.
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
