package com.melmeren.getresponse.utils.ui;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class AppBarScrollUtils {

    private AppBarScrollUtils() {
    }

    /**
     * Keeps the app bar expanded: it can no longer be collapsed by dragging it or by scrolling the
     * content, and the collapsing toolbar no longer scrolls away.
     */
    public static void blockAppBarClosed(AppBarLayout appBarLayout, CollapsingToolbarLayout collapsingToolbarLayout) {
        appBarLayout.setExpanded(true, false);
        AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        toolbarParams.setScrollFlags(0);
        collapsingToolbarLayout.setLayoutParams(toolbarParams);
        if (appBarLayout.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return false;
                }
            });
            ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).setBehavior(behavior);
        }
    }
}
