/*
 * Frame layout whose children never get touch events: onInterceptTouchEvent returns true for every
 * event, so each one goes to this layout's own onTouchEvent instead.
 */
package com.melmeren.getresponse.views.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NoClicksInsideFrameLayout extends FrameLayout {

    public NoClicksInsideFrameLayout(@NonNull Context context) {
        super(context);
    }

    public NoClicksInsideFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
