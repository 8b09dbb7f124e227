package com.melmeren.getresponse.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;

/**
 * Small helpers for sizes on screen.
 */
public class UiUtils {

    private UiUtils() {
    }

    /**
     * Converts density-independent pixels to pixels, rounded.
     */
    public static int getPixels(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Measure spec of the largest square that fits both measure specs; an unspecified side does not
     * limit.
     */
    public static int measureSquare(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            return heightMeasureSpec;
        }
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            return widthMeasureSpec;
        }
        return width <= height ? widthMeasureSpec : heightMeasureSpec;
    }

    /**
     * Writes the size of the activity's display, in pixels, into out.
     */
    public static void getScreenSize(Activity activity, Point out) {
        activity.getWindowManager().getDefaultDisplay().getSize(out);
    }
}
