/*
 * A RecyclerView that turns off its own focusability once inflated, so it cannot take focus
 * through keys or through touch.
 */
package com.melmeren.getresponse.views.dashboard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class UnFocusableRecyclerView extends RecyclerView {
    public UnFocusableRecyclerView(Context context) {
        super(context);
    }

    public UnFocusableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UnFocusableRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only for views inflated from layout XML, so an instance built in
        // code keeps its default focusability.
        this.setFocusable(false);
        this.setFocusableInTouchMode (false);
    }
}
