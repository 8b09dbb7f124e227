/*
 * Square view that draws concentric filled pie arcs, one per added circle, each starting at the
 * top and sweeping 360 degrees times its progress. White discs drawn between them turn each arc
 * into a ring. Behind them sits a radial gradient background whose radius follows the measured
 * width. addCircle returns an index, which updateCircle uses for instant changes and
 * updateCircleWithAnimation for timed ones. Running animators are kept per index, so a new
 * animation on a circle cancels the old one, and all animators are cancelled on detach or
 * clearCircles.
 */
package com.melmeren.getresponse.views.stats;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Property;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.utils.UiUtils;
import com.melmeren.getresponse.utils.ui.ViewCompatUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.res.DrawableRes;

@EView
public class MultiCircleView extends View {

    public static final int ANIM_DURATION = 1000;

    private static final int DEFAULT_LINE_WIDTH_DP = 5;

    /**
     * Index order is drawing order: circle 0 is outermost and each later circle sits further
     * inside.
     */
    private List<Circle> circleList = new ArrayList<>();

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RectF rectF = new RectF();

    /**
     * Maps a circle index to the animator currently changing that circle; entries are removed when
     * the animator ends.
     */
    private SparseArray<ObjectAnimator> animatorCache = new SparseArray<>();

    @DrawableRes(R.drawable.radius_gradient)
    protected Drawable backgroundDrawable;

    public MultiCircleView(Context context) {
        super(context);
    }

    public MultiCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterInject
    protected void init() {
        // The stroke width is never used to stroke anything, because the arcs are filled wedges.
        // It only sets the ring thickness through the padding steps in onDraw.
        paint.setStrokeWidth(UiUtils.getPixels(getContext(), DEFAULT_LINE_WIDTH_DP));
        clearPaint.setColor(Color.WHITE);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        ViewCompatUtils.setBackground(this, backgroundDrawable);
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One value from UiUtils.measureSquare is passed as both specs, so width and height are
        // measured alike.
        int size = UiUtils.measureSquare(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(size, size);

        // mutate keeps the radius change from reaching other users of the same drawable resource.
        // The radius is half the width, for example 150 for a 300-pixel view.
        backgroundDrawable.mutate();
        ((GradientDrawable)backgroundDrawable).setGradientRadius((getMeasuredWidth() / 2));
        backgroundDrawable.invalidateSelf();
        postInvalidateOnAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Trace for width 300 and stroke 15: padding starts at 50. A white disc of radius 100 is
        // drawn, then circle 0 at padding 57.5, radius 92.5. The next white disc at 72.5 leaves
        // circle 0 visible as a 15-pixel ring, and each circle is separated by a 7.5-pixel white
        // gap. Integer division truncates width / 6.
        float padding = getWidth() / 6;
        padding = drawClear(canvas, padding);
        for (int i = 0; i < circleList.size(); i++) {
            padding = drawCircle(canvas, padding, circleList.get(i));
            padding = drawClear(canvas, padding);
        }
    }


    private float drawCircle(Canvas canvas, float padding, Circle circle) {
        paint.setColor(circle.color);
        rectF.set(padding, padding, getWidth() - padding, getHeight() - padding);
        if (circle.progress > 0)
            canvas.drawArc(rectF, 270, 360 * circle.progress, true, paint);
        // Moves the next inset in by a full stroke width, which becomes the visible thickness of
        // this ring.
        return padding + paint.getStrokeWidth();
    }

    private float drawClear(Canvas canvas, float padding) {
        rectF.set(padding, padding, getWidth() - padding, getHeight() - padding);
        canvas.drawArc(rectF, 0, 360, true, clearPaint);
        // Half a stroke width of white stays visible between rings.
        return padding + paint.getStrokeWidth() / 2;
    }

    public void updateCircleWithAnimation(final int circleIndex, float progress) {
        // A new Property is built for each call, named after the index. get reads and set writes
        // the circle at circleIndex, so every animation frame goes through updateCircle, which
        // clamps the value and invalidates.
        final Property<MultiCircleView, Float> progressProperty = new Property<MultiCircleView, Float>(Float.class, "circle" + circleIndex + "_progress") {
            @Override
            public Float get(MultiCircleView object) {
                return circleList.get(circleIndex).progress;
            }

            @Override
            public void set(MultiCircleView object, Float value) {
                updateCircle(circleIndex, value);
            }
        };

        // Cancelling the old animator fires its end listener, which deletes this index from the
        // cache. That is why the new animator is put in only afterwards.
        ObjectAnimator running = animatorCache.get(circleIndex);
        if (running != null) {
            running.cancel();
        }
        // The animation starts from the circle's current progress, so an interrupted animation
        // carries on from where it stopped. The target is clamped to 0..100.
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(this, progressProperty, circleList.get(circleIndex).progress, normalize(progress)).
                setDuration(ANIM_DURATION);
        animatorCache.put(circleIndex, animator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs after both a normal finish and a cancel, so the cache only holds animators
                // that are still running.
                animatorCache.delete(circleIndex);
            }
        });
        animator.start();
    }

    public void updateCircle(int index, float progress) {
        progress = normalize(progress);
        // Redraws only when the clamped value changes; for example, repeated values above 100 all
        // clamp to 100 and cause no redraw.
        if (circleList.get(index).progress != progress) {
            circleList.get(index).progress = progress;
            postInvalidateOnAnimation();
        }
    }

    public int addCircle(float progress, @ColorInt int color) {
        // The index is the circle's position in circleList and stays valid until clearCircles
        // empties the list. Progress passed here is not clamped.
        int index = circleList.size();
        circleList.add(new Circle(color, progress));
        postInvalidateOnAnimation();
        return index;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Walks from the end, because entries are removed while the loop runs.
        for (int i = animatorCache.size() - 1; i >= 0; i--) {
            int key = animatorCache.keyAt(i);
            ObjectAnimator objectAnimator = animatorCache.get(key);
            objectAnimator.cancel();
            animatorCache.delete(key);
        }
        super.onDetachedFromWindow();
    }

    public void clearCircles() {
        for (int i = animatorCache.size() - 1; i >= 0; i--) {
            // Cancelling fires each end listener, which deletes its entry; walking backwards keeps
            // the remaining indexes valid. clear then drops anything still left.
            animatorCache.valueAt(i).cancel();
        }
        animatorCache.clear();
        circleList.clear();
        postInvalidateOnAnimation();
    }

    public float getLineWidthPx() {
        return paint.getStrokeWidth();
    }

    /**
     * Changes the ring thickness and the gaps together on the next draw.
     */
    public void setLineWidthPx(float pixels) {
        paint.setStrokeWidth(pixels);
        postInvalidateOnAnimation();
    }

    /**
     * Clamps to 0..100; for example, -5 becomes 0 and 150 becomes 100.
     */
    private float normalize(float progress) {
        return Math.min(Math.max(0, progress), 100);
    }

    /**
     * Mutable per-circle state; progress is changed in place by updateCircle and read by the
     * animation property.
     */
    private static class Circle {
        @ColorInt
        private int color;
        private float progress;

        Circle(@ColorInt int color, float progress) {
            this.color = color;
            this.progress = progress;
        }
    }
}
