/*
 * Draws a line chart of a list of numbers with three horizontal grid lines and legend texts. The
 * vertical scale puts maxValue on the top-margin line and -|minValue| on the bottom edge. Setting
 * data, style or size runs calculateDimensions, which recomputes the scale and rebuilds either one
 * blue path or green, gray and blue paths split by the sign of each value. onDraw draws the grid
 * and legend in full, clips the plot to the progress percentage, then strokes and optionally fills
 * the paths. Touching maps the finger's x to the nearest index, notifies OnValueTap and marks that
 * point until the finger lifts.
 */
package com.melmeren.getresponse.views.stats;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.res.ColorRes;

@EView
public class PlotView extends View {
    /**
     * Stroke width for the grid lines, in raw pixels.
     */
    private static final int LINE_WIDTH = 1;
    /**
     * Left margin keeps the legend text clear of the plot. It is also where index 0 sits.
     */
    private static final int PLOT_MARGIN_LEFT_DP = 15;
    private static final int PLOT_MARGIN_TOP_DP = 10;
    private static final int PLOT_MARGIN_RIGHT_DP = 1;

    @ColorRes(R.color.blue) protected int blue;
    @ColorRes(R.color.graph_gray) protected int lineGray;
    @ColorRes(R.color.gray) protected int legendGray;
    @ColorRes(R.color.graph_green) protected int green;
    @ColorRes(R.color.alfablue) protected int alphaBlue;
    @ColorRes(R.color.graph_gray_line) protected int gray;
    @ColorRes(R.color.graph_alpha_green) protected int alphaGreen;
    @ColorRes(R.color.graph_alpha_gray) protected int alphaGray;

    /**
     * The three line paints: blue for the single-colour path and for zero runs, green for positive
     * runs, gray for negative runs.
     */
    private Paint plotPathPaintNeutral;
    private Paint plotPathPaintPositive;
    private Paint plotPathPaintNegative;
    private Paint dotPaint;
    /**
     * Radius in pixels of the marker dot, set to 2.5 dp in setupPaints.
     */
    private int dotDp;

    private Paint plotFillPaint;
    private Paint grayPaint;

    private Paint legendPaint;

    private int layoutHeight = 0;
    private int layoutWidth = 0;
    private float marginRightInPixels;
    private float marginTopInPixels;
    private float marginLeftInPixels;

    /**
     * Pixels per unit of value (dy) and per index step (dx), set by calculateDimensions.
     */
    private float dy;
    private float dx;

    private int maxValue;
    private int minValue;
    /**
     * Y pixel of value 0. Positive values go up from it, negative values go down.
     */
    private float layoutZeroPointHeight = 0;

    private String top = "";
    private String center = "";
    private String bottom = "";
    /**
     * Index under the finger, or null when no marker is shown.
     */
    private Integer currentX;
    /**
     * Previous touch position, used to tell horizontal drags from vertical ones.
     */
    private float lastX;
    private float lastY;

    private Path plotPathNeutral = new Path();
    private Path plotPathPositive = new Path();
    private Path plotPathNegative = new Path();

    /**
     * Starts at 0, so the clip in onDraw hides the plot lines until setProgress raises it.
     */
    private int progress;
    /**
     * When false, multicolour paths become steps: a flat segment at the previous value, then a
     * vertical one to the new value. It is read only while the paths are being built.
     */
    private boolean linear = true;

    private boolean styleFilled = false;
    private boolean multicolor = false;
    /**
     * Read only while fillPath builds the path, so it takes effect at the next
     * calculateDimensions.
     */
    private boolean firstNotZero = false;

    private Path positiveFillPath = new Path();
    private Path negativeFillPath = new Path();
    private Path neutralFillPath = new Path();

    private Paint plotFillPaintPositive;
    private Paint plotFillPaintNegative;

    /**
     * Holds the caller's list itself, not a copy.
     */
    private List<Float> values = new ArrayList<>();

    /**
     * Chooses which of the three multicolour paths a value's segment goes on.
     */
    private enum Sign{
        PLUS,
        MINUS,
        ZERO
    }

    private OnValueTap onValueTap;
    private OnTap onTap;

    /**
     * Receives the clamped index nearest to each touch inside the margins.
     */
    public interface OnValueTap{
        void onValueTap(int index);
    }

    /**
     * Called with true on touch down and false on touch up or cancel.
     */
    public interface OnTap{
        void onTap(boolean isStart);
    }

    public PlotView(Context context){
        super(context);
    }

    public PlotView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public PlotView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs after the colour fields are injected. Every paint uses them, so drawing needs this to
     * have run.
     */
    @AfterInject
    protected void setupPaints() {
        plotPathPaintNeutral = createStrokePaint(blue);
        plotPathPaintPositive = createStrokePaint(green);
        plotPathPaintNegative = createStrokePaint(gray);
        dotPaint = createPaint(Paint.Style.FILL, blue);
        plotFillPaint = createPaint(Paint.Style.FILL, alphaBlue);
        grayPaint = createPaint(Paint.Style.FILL, lineGray);
        grayPaint.setStrokeWidth(LINE_WIDTH);
        legendPaint = createPaint(Paint.Style.FILL_AND_STROKE, legendGray);
        legendPaint.setTextSize(UiUtils.getPixels(getContext(), 9));
        plotFillPaintPositive = createPaint(Paint.Style.FILL, alphaGreen);
        plotFillPaintNegative = createPaint(Paint.Style.FILL, alphaGray);
        dotDp = (int) (2.5f * UiUtils.getPixels(getContext(), 1));
    }

    /**
     * minValue defaults to 0, so the zero line sits on the bottom edge.
     */
    public void setIntegerData(List<Integer> list, int maxValue){
        setIntegerData(list, maxValue, 0);
    }

    public void setIntegerData(List<Integer> list, int maxValue, int minValue){
        List<Float> newList = new ArrayList<>();
        for(Integer value : list){
            newList.add(value.floatValue());
        }
        setFloatData(newList, maxValue, minValue);
    }

    /**
     * Rebuilds the scale and paths at once. If the view has no size yet, onSizeChanged builds them
     * again later.
     */
    public void setFloatData(List<Float> list, int maxValue, int minValue){
        values = list;

        this.maxValue = maxValue;
        this.minValue = minValue;

        calculateDimensions();
    }

    /**
     * Rebuilds the paths, since the paths depend on the current style flags.
     */
    public void setStyleFilled(boolean isStyleFilled){
        styleFilled = isStyleFilled;
        calculateDimensions();
        invalidate();
    }

    public void setMulticolor(boolean isMulticolor){
        multicolor = isMulticolor;
        calculateDimensions();
        invalidate();
    }

    public void setFloatData(List<Float> list, int maxValue){
        setFloatData(list, maxValue, 0);
    }

    public void setFirstNotZero(boolean value){
        firstNotZero = value;
    }

    /**
     * Texts drawn just above the top, middle and bottom grid lines.
     */
    public void setLegend(String top, String center, String bottom){
        this.top = top;
        this.center = center;
        this.bottom = bottom;
    }

    /**
     * Tracing values [4, 6]: without firstNotZero this is moveTo(margin, zero line),
     * lineTo(margin, y of 4), lineTo(margin + dx, y of 6). With it, the path starts at (margin, y
     * of 4) and goes straight to (margin + dx, y of 6).
     */
    private void fillPath(){
        float x = marginLeftInPixels + 0;
        float y = layoutZeroPointHeight;
        plotPathNeutral.rewind();
        int positionShift = 0;
        // With firstNotZero the line starts at the first value and the rest shift left one step.
        // Otherwise it starts on the zero line, and value i sits at index i.
        if (firstNotZero && values.size() > 0) {
            positionShift = 1;
            y = calcY(values.get(0));
        }
        plotPathNeutral.moveTo(x, y);
        for(int i = 0; i < values.size() - positionShift; i++){
            x = calcX(i + positionShift);
            y = calcY(values.get(i + positionShift));
            plotPathNeutral.lineTo(x, y);
        }
    }

    /**
     * All three paths start at the left margin on the zero line, so a path that gets no segments
     * draws nothing visible.
     */
    private void prepareMultiColorPath(){
        float x = marginLeftInPixels + 0;
        float y = layoutZeroPointHeight;
        plotPathNeutral.rewind();
        plotPathPositive.rewind();
        plotPathNegative.rewind();

        moveAllPath(x, y);

        createMultiColorPath();
    }

    /**
     * Walks the values in order and keeps extending the path of the current sign. When the sign
     * changes, the old path runs down to the zero line, the new path starts at that same point,
     * and the segment to the new value goes on the path chosen by createDifferentSignPath.
     */
    private void createMultiColorPath() {
        Sign previousSign = Sign.ZERO;
        float previousValue = 0;
        for (int position = 0; position < values.size(); position++) {
            float value = values.get(position);
            Sign currentSign = getSign(value);
            if (currentSign.equals(previousSign)) {
                if (!linear) {
                    // Step mode: holds the previous value flat up to this index before rising or
                    // falling to the new value.
                    getPathBySign(currentSign).lineTo(calcX(position), calcY(previousValue));
                }
                makePath(position, value, getPathBySign(currentSign));
            } else {
                if (!linear) {
                    getPathBySign(previousSign).lineTo(calcX(position), calcY(previousValue));
                }
                // Where the sign change crosses zero, kept at or right of the left margin. In
                // linear mode, going from 3 to -3 at index 2 crosses at calcX(2) - dx/2; going
                // from 0 to 5 drops back a full dx.
                float x = Math.max(marginLeftInPixels, calcX(position) - calcSignOffset(linear, previousSign, currentSign));
                float y = calcY(0);
                getPathBySign(previousSign).lineTo(x, y);
                getPathBySign(currentSign).moveTo(x, y);
                createDifferentSignPath(currentSign, previousSign, position, value);
            }
            previousSign = currentSign;
            previousValue = value;
        }
    }

    /**
     * Returns a whole dx when leaving zero and half a dx for a flip between plus and minus, both
     * only in linear mode. Changes to zero, and all changes in step mode, cross right at the new
     * index.
     */
    private float calcSignOffset(boolean linear, Sign previousSign, Sign currentSign){
        if(linear && !currentSign.equals(Sign.ZERO)){
            if(previousSign.equals(Sign.ZERO)){
                return dx;
            }else{
                return dx / 2;
            }
        }else {
            return 0;
        }
    }

    /**
     * Puts the segment on the path of whichever sign is non-zero, preferring the new sign on a
     * plus/minus flip. So plus to zero stays green and zero to minus goes gray.
     */
    private void createDifferentSignPath(Sign currentSign, Sign previousSign, int position, float value) {
        if(currentSign.equals(Sign.PLUS) && previousSign.equals(Sign.MINUS)){
            makePath(position, value, plotPathPositive);
        } else if(currentSign.equals(Sign.MINUS) && previousSign.equals(Sign.PLUS)){
            makePath(position, value, plotPathNegative);
        } else if(currentSign.equals(Sign.MINUS) || previousSign.equals(Sign.MINUS)){
            makePath(position, value, plotPathNegative);
        } else {
            makePath(position, value, plotPathPositive);
        }
    }

    private Path getPathBySign(Sign sign) {
        if(sign.equals(Sign.PLUS)){
            return plotPathPositive;
        } else if(sign.equals(Sign.MINUS)){
            return plotPathNegative;
        } else {
            return plotPathNeutral;
        }
    }

    private void moveAllPath(float x, float y) {
        plotPathNeutral.moveTo(x, y);
        plotPathPositive.moveTo(x, y);
        plotPathNegative.moveTo(x, y);
    }

    private Sign getSign(float value){
        if(value > 0){
            return Sign.PLUS;
        } else if(value < 0){
            return Sign.MINUS;
        } else {
            return Sign.ZERO;
        }
    }

    private void makePath(int i, float value, Path path){
        float x = calcX(i);
        float y = calcY(value);
        path.lineTo(x, y);
    }

    private float calcX(int i){
        return marginLeftInPixels + i * dx;
    }

    private float calcY(float value){
        if(value >= 0) {
            return layoutZeroPointHeight - value * dy;
        } else {
            return layoutZeroPointHeight + Math.abs(value) * dy;
        }
    }

    /**
     * Rounds to the nearest index and clamps it to the data range. With margin 45 and dx 100, x
     * 210 gives round(1.65) = 2.
     */
    private int calcRealPosition(float position){
        return Math.max(0, Math.min(Math.round((position - marginLeftInPixels)/dx), values.size() - 1));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        layoutHeight = h;
        layoutWidth = w;
        // Rebuilds the scale, because dx and dy depend on the new size.
        calculateDimensions();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawVerticalLines(canvas);

        drawLegend(canvas);

        // Only the plot is clipped. The grid and legend above are always drawn full width.
        // Progress 40 on a 500 px canvas keeps x 0 to 200.
        canvas.clipRect(0,  0, canvas.getWidth()* ((float)progress/100), canvas.getHeight());

        canvas.drawPath(plotPathNeutral, plotPathPaintNeutral);

        if(multicolor){
            canvas.drawPath(plotPathPositive, plotPathPaintPositive);
            canvas.drawPath(plotPathNegative, plotPathPaintNegative);
        }

        if(styleFilled){
            if(multicolor){
                // Multicolour fills close each run down to the zero line, so positive areas sit
                // above it and negative areas below it.
                endFillPath(canvas, positiveFillPath, plotPathPositive, layoutZeroPointHeight);
                canvas.drawPath(positiveFillPath, plotFillPaintPositive);
                endFillPath(canvas, negativeFillPath, plotPathNegative, layoutZeroPointHeight);
                canvas.drawPath(negativeFillPath, plotFillPaintNegative);
            }else {
                // A single-colour fill closes to the canvas bottom instead of the zero line.
                endFillPath(canvas, neutralFillPath, plotPathNeutral, canvas.getHeight());
                canvas.drawPath(neutralFillPath, plotFillPaint);
            }
        }

        // Marks only indices from 1 to size - 1, so index 0 never gets a marker.
        if(currentX != null && values.size() > currentX && currentX > 0){
            float x = calcX(currentX);
            float y = calcY(values.get(currentX));
            canvas.drawLine(x, 0, x, canvas.getHeight(), plotPathPaintNeutral);
            canvas.drawCircle(x, y, dotDp, dotPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are handled only when the view is clickable. Otherwise the default View handling
        // applies.
        if(isClickable()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    invokeOnTap(true);
                    handleEvent(event);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // mostly horizontal drags keep the parent from taking over the gesture
                    if ((Math.abs(event.getX() - lastX) * 0.5f) > (Math.abs(event.getY() - lastY))) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    handleEvent(event);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    hideValue();
                    return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void handleEvent(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        showValue(event);
    }

    private void hideValue() {
        invokeOnTap(false);
        currentX = null;
        invalidate();
    }

    /**
     * Touches in the left or right margins are ignored, so the marker keeps its last index there.
     */
    private void showValue(MotionEvent event) {
        if (event.getX() >= marginLeftInPixels
                && event.getX() <= (getWidth() - marginRightInPixels)) {
            currentX = calcRealPosition(event.getX());
            invokeOnValueTap(currentX);
            invalidate();
            Log.i("plot", "currentX:" + currentX);
        }
    }

    /**
     * Copies the line and closes it with a run along newY from the right margin back to the left
     * margin. It is rebuilt on every draw from the current paths.
     */
    private void endFillPath(Canvas canvas, Path path, Path source, float newY) {
        path.rewind();
        path.addPath(source);
        path.lineTo(canvas.getWidth()-marginRightInPixels, newY);
        path.lineTo(marginLeftInPixels, newY);
        path.close();
    }

    private Paint createPaint(Paint.Style style, int color){
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(style);
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.ROUND);

        return paint;
    }

    private Paint createStrokePaint(int color){
        Paint plotPaint = createPaint(Paint.Style.STROKE, color);
        plotPaint.setStrokeWidth(UiUtils.getPixels(getContext(), 1));
        return plotPaint;
    }

    private void calculateDimensions() {
        marginLeftInPixels = UiUtils.getPixels(getContext(), PLOT_MARGIN_LEFT_DP);
        marginRightInPixels = UiUtils.getPixels(getContext(), PLOT_MARGIN_RIGHT_DP);
        marginTopInPixels = UiUtils.getPixels(PlotView.this.getContext(), PLOT_MARGIN_TOP_DP);
        // Maps the value range onto the height below the top margin. Height 230, margin 30, max
        // 150 and min -50 gives dy = 200 / 200 = 1 and puts the zero line at 30 + 150 = 180.
        dy = (layoutHeight - marginTopInPixels) / ((float)maxValue + Math.abs(minValue));
        layoutZeroPointHeight = marginTopInPixels + dy * maxValue;
        // Width between the margins is split into size-1 intervals (one for a single value): 300 px
        // over 4 values gives dx 100.
        dx = (layoutWidth - marginLeftInPixels - marginRightInPixels) / (values.size() == 1 ? 1 : values.size() - 1);

        // Only the builder for the current mode runs, so the other mode's paths keep their old
        // contents until they are rebuilt.
        if (multicolor) {
            prepareMultiColorPath();
        } else {
            fillPath();
        }
    }

    /**
     * Only redraws. The clip in onDraw reads the value, so the paths need no rebuild.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public boolean isLinear() {
        return linear;
    }

    /**
     * Invalidates without rebuilding, so the step style shows after the next calculateDimensions.
     */
    public void setLinear(boolean linear) {
        this.linear = linear;
        invalidate();
    }

    /**
     * Draws three horizontal lines, at the bottom edge, at the top margin, and halfway between
     * them.
     */
    private void drawVerticalLines(Canvas canvas) {
        canvas.drawLine(0, layoutHeight - 1, layoutWidth, layoutHeight - 1, grayPaint);
        canvas.drawLine(0, (layoutHeight + marginTopInPixels) / 2, layoutWidth, (layoutHeight + marginTopInPixels) / 2, grayPaint);
        canvas.drawLine(0, marginTopInPixels, layoutWidth, marginTopInPixels, grayPaint);
    }

    private void drawLegend(Canvas canvas) {
        // Baselines sit 1 dp above their lines, so each text rests on top of its line.
        canvas.drawText(top, 0, marginTopInPixels - UiUtils.getPixels(getContext(), 1), legendPaint);
        canvas.drawText(center, 0, (layoutHeight + marginTopInPixels) / 2 - UiUtils.getPixels(getContext(), 1), legendPaint);
        canvas.drawText(bottom, 0, layoutHeight - UiUtils.getPixels(getContext(), 1), legendPaint);
    }

    public void setOnValueTap(OnValueTap onValueTap){
        this.onValueTap = onValueTap;
    }

    public void setOnTap(OnTap onTap){
        this.onTap = onTap;
    }

    private void invokeOnTap(boolean start){
        if(onTap != null)
            onTap.onTap(start);
    }

    private void invokeOnValueTap(int index){
        if(onValueTap != null){
            onValueTap.onValueTap(index);
        }
    }
}
