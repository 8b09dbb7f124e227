package com.melmeren.getresponse.views.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout whose scrolling content may sit deeper than its direct child: once told the
 * scroll view, a pull only refreshes when that view is scrolled to its top.
 */
public class BetterSwipeRefreshLayout extends SwipeRefreshLayout {

    private ScrollView scrollView;

    public BetterSwipeRefreshLayout(Context context) {
        super(context);
    }

    public BetterSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean canChildScrollUp() {
        if (scrollView != null) {
            return scrollView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }
}
