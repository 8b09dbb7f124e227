package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * CoordinatorLayout whose nested scrolling can be switched off, so the details header stays put
 * while the preview is expanded. The package is the one the app's details screens import.
 */
public class BetterCoordinatorLayout extends CoordinatorLayout {

    private boolean allowScroll = true;

    public BetterCoordinatorLayout(@NonNull Context context) {
        super(context);
    }

    public BetterCoordinatorLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetterCoordinatorLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAllowScroll(boolean allowScroll) {
        this.allowScroll = allowScroll;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        return allowScroll && super.onStartNestedScroll(child, target, axes, type);
    }
}
