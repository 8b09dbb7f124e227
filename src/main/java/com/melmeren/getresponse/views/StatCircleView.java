/*
 * Draws a ring chart: a full gray track, a blue arc that starts at the top and sweeps by the
 * clamped value/max ratio, and the rounded percentage centred in the view. setValue stores the
 * numbers and invalidates the view. onDraw works out the stroke width and the bounds from the
 * current size on every draw, so the ring follows resizes. CircleStatsUtils animates the ring by
 * calling setValue again and again.
 */
package com.melmeren.getresponse.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melmeren.getresponse.R;

import java.util.Locale;

/**
 * Ring chart of one ratio, value out of max, with the percentage written in its middle. A max of
 * zero or less shows an empty ring and 0%.
 */
public class StatCircleView extends View {

    /**
     * The paints are created once and reused on every draw; their stroke widths are set in onDraw
     * because they depend on the view's size.
     */
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float value;
    private float max;

    /**
     * Delegates to the two-argument constructor, so the paints are configured whichever
     * constructor is used.
     */
    public StatCircleView(Context context) {
        this(context, null);
    }

    public StatCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.light_gray));
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeCap(Paint.Cap.ROUND);
        valuePaint.setColor(ContextCompat.getColor(context, R.color.blue));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(ContextCompat.getColor(context, R.color.blue));
        // Text size of 16 sp, converted to pixels for the current display density.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setValue(float value, float max) {
        this.value = value;
        this.max = max;
        invalidate();
    }

    private float getRatio() {
        // The ratio is clamped to at most 1 and is 0 when max is zero or negative; for example, 30
        // of 120 gives 0.25 and 150 of 100 gives 1.
        return max > 0 ? Math.min(value / max, 1f) : 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is one twelfth of the shorter side; a 240×300 view gives size 240 and stroke
        // 20.
        float stroke = size / 12;
        trackPaint.setStrokeWidth(stroke);
        valuePaint.setStrokeWidth(stroke);
        // A stroke is centred on its arc, so insetting by half the stroke keeps the whole stroke
        // inside the view; in the 240×300 example the rect runs from (10, 40) to (230, 260).
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        rect.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(rect, 0, 360, false, trackPaint);
        // Starts at 12 o'clock and runs clockwise.
        canvas.drawArc(rect, -90, 360 * getRatio(), false, valuePaint);
        // Rounded percentage in the default locale; a ratio of 0.256 gives "26%".
        String text = String.format(Locale.getDefault(), "%d%%", Math.round(getRatio() * 100));
        // Ascent is negative, so moving the baseline down by half of (descent + ascent) centres
        // the text vertically on the midpoint.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
