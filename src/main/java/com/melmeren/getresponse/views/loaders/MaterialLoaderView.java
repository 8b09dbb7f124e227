/*
 * Draws one round-capped arc inside the largest centred square, driven by two ValueAnimators. The
 * spin animator rotates the arc's start in indeterminate mode. The end animator grows the sweep to
 * a full circle, then complete() stops spinning and notifies the listener. The constructors do not
 * start spinning; only setIndeterminate does. The fields sweep, rotation and indeterminate are
 * shared by the setters, the animators' update callbacks and onDraw.
 */
package com.melmeren.getresponse.views.loaders;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Circular loader. Indeterminate, an arc spins; after setProgress(0..100) the arc shows the
 * progress. startEndAnimation closes the ring (when the end animation is on) and then calls the
 * complete listener.
 */
public class MaterialLoaderView extends View {

    private static final float INDETERMINATE_SWEEP = 90f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Tells onDraw whether the arc's start follows rotation or stays fixed at the top.
     */
    private boolean indeterminate = true;
    private boolean endAnimation = true;
    private float progress;
    private float rotation;
    /**
     * Arc length in degrees, from 0 to 360; the end animator also writes into it.
     */
    private float sweep = INDETERMINATE_SWEEP;
    private ValueAnimator spinAnimator;
    private ValueAnimator endAnimator;
    private OnCompleteListener onCompleteListener;

    public MaterialLoaderView(Context context) {
        this(context, null);
    }

    public MaterialLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFF2196F3);
    }

    public void setIndeterminate() {
        indeterminate = true;
        sweep = INDETERMINATE_SWEEP;
        // startSpinning ignores the call while a spin is already running, so repeated calls do not
        // stack animators.
        startSpinning();
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Off, startEndAnimation completes at once.
     */
    public void setEndAnimation(boolean endAnimation) {
        this.endAnimation = endAnimation;
    }

    /**
     * Progress from 0 to 100; switches the loader to determinate mode.
     */
    public void setProgress(int progress) {
        indeterminate = false;
        this.progress = Math.max(0, Math.min(progress, 100));
        // Example: setProgress(45) gives a sweep of 360 * 45 / 100 = 162 degrees, and 150 is
        // clamped to 100, a full ring. Any running spin animator keeps running, but onDraw ignores
        // rotation while determinate.
        sweep = 360 * this.progress / 100;
        invalidate();
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public void startEndAnimation() {
        if (!endAnimation) {
            complete();
            return;
        }
        if (endAnimator != null) {
            // Listeners are removed before cancel because cancelling a ValueAnimator also calls
            // onAnimationEnd. Otherwise complete() would fire for the abandoned run.
            endAnimator.removeAllListeners();
            endAnimator.cancel();
        }
        // Starts from the current sweep, for example 162 up to 360 over 300 ms, so the ring closes
        // from where it stands.
        endAnimator = ValueAnimator.ofFloat(sweep, 360f);
        endAnimator.setDuration(300);
        endAnimator.addUpdateListener(animation -> {
            sweep = (float) animation.getAnimatedValue();
            invalidate();
        });
        endAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                complete();
            }
        });
        endAnimator.start();
    }

    private void complete() {
        // The spin is cancelled before the listener runs, so isRunning is false again and a later
        // setIndeterminate creates a fresh spin.
        stopSpinning();
        if (onCompleteListener != null) {
            onCompleteListener.onComplete();
        }
    }

    private void startSpinning() {
        if (spinAnimator != null && spinAnimator.isRunning()) {
            return;
        }
        // One linear turn per second, repeated without end until stopSpinning cancels it.
        spinAnimator = ValueAnimator.ofFloat(0f, 360f);
        spinAnimator.setDuration(1000);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.addUpdateListener(animation -> {
            rotation = (float) animation.getAnimatedValue();
            invalidate();
        });
        spinAnimator.start();
    }

    private void stopSpinning() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the endless spin so it stops invalidating a view that has left the window.
        stopSpinning();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a tenth of the side, and half of it lies outside the path, so the oval is
        // inset by half a stroke on each side. Example: a 200x100 view gives size 100, stroke 10
        // and rect (55, 5, 145, 95), and the drawn ring spans 50 to 150 by 0 to 100.
        float stroke = size / 10;
        paint.setStrokeWidth(stroke);
        float left = (getWidth() - size + stroke) / 2;
        float top = (getHeight() - size + stroke) / 2;
        rect.set(left, top, left + size - stroke, top + size - stroke);
        // Canvas angles run clockwise from three o'clock, so subtracting 90 puts the arc's start
        // at twelve o'clock.
        canvas.drawArc(rect, (indeterminate ? rotation : 0) - 90, sweep, false, paint);
    }

    public interface OnCompleteListener {
        void onComplete();
    }
}
