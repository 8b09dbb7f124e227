/*
 * Draws one value's share of a maximum as a pie: a gray disc in the largest centred square, with
 * the value's sector drawn clockwise from twelve o'clock on top. Each setter invalidates so that
 * onDraw repaints.
 */
package com.melmeren.getresponse.views.stats;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melmeren.getresponse.R;

/**
 * Small pie of one value out of a maximum: the value's slice in the chart color over a gray disc.
 */
public class PieChart extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Value and maximum start at 0, so only the gray disc shows until a positive maximum is set.
     */
    private float value;
    private float maxValue;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.light_gray));
    }

    public void setColors(int color) {
        valuePaint.setColor(color);
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 200x100 view gives size 100, left 50 and top 0.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        rect.set(left, top, left + size, top + size);
        canvas.drawOval(rect, backgroundPaint);
        // This skips division by zero, and the sweep is capped at a full circle: 30 of 120 sweeps
        // 90 degrees.
        if (maxValue > 0) {
            canvas.drawArc(rect, -90, 360 * Math.min(value / maxValue, 1f), true, valuePaint);
        }
    }
}
