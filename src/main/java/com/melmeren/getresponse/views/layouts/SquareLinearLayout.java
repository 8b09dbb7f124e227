/*
 * Linear layout measured as a square whose side is the smallest of the parent's offered width and
 * height and its own layout width and height.
 */
package com.melmeren.getresponse.views.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLinearLayout extends LinearLayout {

    public SquareLinearLayout(Context context) {
        super(context);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int min = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        min = Math.min(min, this.getLayoutParams().width);
        min = Math.min(min, this.getLayoutParams().height);
        // Example: the specs offer 400 by 300 and the layout params are 250 by 500, so both sides
        // become exactly 250.
        int measureSpec = MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY);
        super.onMeasure(measureSpec, measureSpec);
    }
}
