/*
 * ScrollView that ignores touch scrolling while it is disabled but still reports those touches as
 * handled.
 */
package com.melmeren.getresponse.views.scrolls;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import androidx.annotation.RequiresApi;

public class InterruptibleScrollView extends ScrollView {

    public InterruptibleScrollView(Context context) {
        super(context);
    }

    public InterruptibleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterruptibleScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public InterruptibleScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, it returns true without calling super, so no scroll or fling starts and
        // the event counts as consumed. When enabled, ScrollView handles the event and its result
        // is returned.
        return (!isEnabled() || super.onTouchEvent(ev));
    }

}
