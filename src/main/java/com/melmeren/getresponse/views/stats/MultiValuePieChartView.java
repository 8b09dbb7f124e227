/*
 * Draws a ring chart of StatItem counts as shares of a given total, with a number shown in a
 * TextView centred over it. setStatItemList stores the items and total. setProgress can then
 * reveal only part of the ring, sweeping clockwise from the 3 o'clock position, and the centred
 * number is scaled by the same percentage. onSizeChanged fixes a centred square for the slices and
 * a smaller square inset by the stroke width; a white disc drawn last in that smaller square
 * leaves only a ring. The TextView is created in onFinishInflate, so both setters need the view to
 * be inflated first.
 */
package com.melmeren.getresponse.views.stats;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melmeren.getresponse.R;

import java.util.List;

public class MultiValuePieChartView extends FrameLayout {

    /**
     * Ring thickness in dp. onSizeChanged converts it to pixels to inset the inner white disc.
     */
    protected static final float STROKE_WIDTH = 5; // dp

    protected RectF pieChartRect = new RectF();
    protected RectF pieChartInternalRect = new RectF();

    protected Paint pieChartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint pieChartInternalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected int[] colors;

    protected List<StatItem> statItemList;

    /**
     * Denominator for every slice angle and the value the centred number scales.
     */
    protected int sumStat;

    protected TextView valueView;

    /**
     * Percentage of the ring that is revealed. 100 draws every slice in full.
     */
    protected float progress = 100;

    public MultiValuePieChartView(Context context){
        super(context);
        init();
    }

    public MultiValuePieChartView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public MultiValuePieChartView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public MultiValuePieChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    protected void init(){
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // A FrameLayout is a ViewGroup, and these skip onDraw unless told they draw.
        setWillNotDraw(false);

        // Slice colours are taken from this array in item order, wrapping around when there are
        // more items than colours.
        colors = getResources().getIntArray(R.array.subscribe_stats_colors);

        pieChartInternalPaint.setColor(Color.WHITE);
    }

    public float convertDpToPixel(float dp){
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is one pixel per dp. At 480 dpi, 5 dp gives 5 * 3 = 15 px.
        return dp * (metrics.densityDpi / 160f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fits the largest square into the view and centres it on the longer side. For w 300 and h
        // 200, size is 200 and shift is 50, giving the rect (50, 0, 250, 200).
        float newSize = Math.min(w, h);
        float shift = Math.abs(h - w) / 2;

        if (w <= h)
            pieChartRect.set(0, (0 + shift), newSize, newSize + shift);
        else
            pieChartRect.set(0 + shift, 0, newSize + shift, newSize);

        float strokeWidth = convertDpToPixel(STROKE_WIDTH);
        // Shrinks the square by the stroke width on every side, so the white disc covers all but a
        // band that thick.
        pieChartInternalRect.set(pieChartRect.left + strokeWidth, pieChartRect.top + strokeWidth,
                pieChartRect.right - strokeWidth, pieChartRect.bottom - strokeWidth);
    }

    public void setStatItemList(List<StatItem> statItemList, int sumStat) {
        this.statItemList = statItemList;
        this.sumStat = sumStat;
        invalidate();
        // Requires valueView from onFinishInflate. With progress 100 and sumStat 250 this shows
        // "250"; the int cast truncates any fraction.
        valueView.setText("" + (int)((sumStat * progress) / 100));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Built here rather than in init because the view's own children exist only after
        // inflation. Layout gravity CENTER puts the number in the ring's hole.
        valueView = new TextView(getContext());
        valueView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.small_font));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        valueView.setLayoutParams(params);
        addView(valueView);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(statItemList != null){
            float currentValueStartAngle = 0;
            int index = 0;
            // Slices are cut off at this angle. Progress 50 stops the ring at 180 degrees.
            float progressAngle = 360 * progress / 100;
            for(StatItem item : statItemList){
                // Each item's share of the full circle. A count of 30 out of 100 sweeps 108
                // degrees.
                float sweepAngle = 360 * item.count / (float )sumStat;
                // Modulo wraps the palette: with 3 colours, the fourth item reuses the first
                // colour.
                pieChartPaint.setColor(colors[index % colors.length]);

                // Clips the last visible slice at the progress angle. With slices of 108 and 252
                // degrees at progress 50, the second is drawn as min(252, 180 - 108) = 72.
                float finalSweepAngle = Math.min(sweepAngle, progressAngle - currentValueStartAngle);

                canvas.drawArc(pieChartRect, currentValueStartAngle, finalSweepAngle, true, pieChartPaint);
                currentValueStartAngle += finalSweepAngle;
                // Once the progress angle is reached, the remaining items are not drawn.
                if(currentValueStartAngle >= progressAngle){
                    break;
                }
                index++;
            }

            // Drawn after the slices so it paints over their centres and leaves only the outer
            // ring.
            canvas.drawArc(pieChartInternalRect, 0, 360, true, pieChartInternalPaint);
        }
    }

    public void setProgress(float percentage) {
        progress = percentage;
        // Updates the number to the same share of sumStat as the revealed arc. 40% of 250 shows
        // "100".
        valueView.setText("" + (int)((sumStat * progress) / 100));
        invalidate();
    }

    /**
     * One slice: a label and the count that sets its angle against sumStat.
     */
    public static class StatItem {
        public String name;
        public int count;

        public StatItem(String name, int count) {
            this.name = name;
            this.count = count;
        }
    }
}
