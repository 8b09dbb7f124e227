/*
 * Helpers for view animation: reading the system animator duration scale, keeping a hardware layer
 * for the life of an ObjectAnimator, an endless spinner rotation, and tweens that resize a view
 * through its layout params. expand and expandAll take the view's measured size at call time and
 * interpolate it to the target over 300 ms. They can shift margins so the view stays anchored to
 * the bottom, and a zero target height ends with the view GONE.
 */
package com.melmeren.getresponse.utils.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class AnimationHelper {

    /**
     * A scale of 0 means animator durations are turned off. A missing setting reads as the system
     * default of 1, so it counts as enabled.
     */
    public static boolean isAnimationEnabled(Context context) {
        float animatorScale;

        // From API 17 the scale is read from Settings.Global, and before that from
        // Settings.System.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            animatorScale = Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f);
        } else {
            animatorScale = Settings.System.getFloat(context.getContentResolver(), Settings.System.ANIMATOR_DURATION_SCALE, 1.0f);
        }

        return animatorScale != 0.0f;
    }

    /**
     * The layer is switched on right away, not when the animator starts, so call this just before
     * starting. It is dropped on both end and cancel so a stopped animation does not leave the
     * view on an offscreen layer.
     */
    public static void withHardwareLayer(ObjectAnimator animator, final View view) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
    }

    /**
     * Starts at once and returns the animator so the caller can stop it. With infinite repeat,
     * only end() or cancel() reaches the listener that drops the hardware layer.
     */
    public static ObjectAnimator animateLoaderRotation(View backgroundView) {

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(backgroundView, "rotation", 0, 360);
        withHardwareLayer(objectAnimator, backgroundView);
        // Each turn speeds up and slows down, and RESTART jumps from 360 back to 0, which looks
        // identical.
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.setDuration(1000);
        objectAnimator.start();

        return objectAnimator;
    }

    /**
     * The view must already be measured, and when gravityBottom is set its layout params must be
     * MarginLayoutParams or the casts below fail.
     */
    public static void expand(final View v, final int targetHeight, boolean gravityBottom) {

        // Only a growing view is made visible up front; a collapse keeps its visibility until the
        // last frame.
        if (targetHeight != 0)
            v.setVisibility(View.VISIBLE);

        // Start height is the last measured height, so a view that was never measured starts from
        // 0.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                // Linear in interpolatedTime. For example, going from 100 to 300, at 0.5 the
                // height is 200.
                params.height = (int) (initialHeight + (targetHeight - initialHeight) * interpolatedTime);

                // With gravityBottom the top margin absorbs the height change so the bottom edge
                // stays put. Collapsing 200 to 0, at 0.25 the height is 150 and the margin 50.
                // Growing 0 to 300, at 0.5 the height is 150 and the margin 150, reaching 0 at the
                // end.
                if (gravityBottom && targetHeight == 0) {
                    ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).topMargin = initialHeight - v.getLayoutParams().height;

                } else if (gravityBottom) {
                    ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).topMargin = targetHeight - v.getLayoutParams().height;
                }

                // Only the final frame of a collapse hides the view.
                if (targetHeight == 0 && interpolatedTime == 1)
                    v.setVisibility(View.GONE);

                // Layout params are changed in place, so a new layout pass is needed for them to
                // apply.
                v.requestLayout();
            }

            // True tells the framework this animation resizes the view rather than only
            // transforming its drawing.
            @Override
            public boolean willChangeBounds() {
                return true;
            }


        };

        a.setDuration(300);
        v.startAnimation(a);
    }

    /**
     * Same approach for both dimensions. The view is made visible only if both targets are
     * non-zero, but only a zero target height makes it GONE at the end.
     */
    public static void expandAll(final View v, final int targetHeight, final int targetWidth, boolean gravityBottom) {

        if (!(targetHeight == 0) && !(targetWidth == 0))
            v.setVisibility(View.VISIBLE);

        final int initialHeight = v.getMeasuredHeight();
        final int initialWidth = v.getMeasuredWidth();

        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = (int) (initialHeight + (targetHeight - initialHeight) * interpolatedTime);
                ViewGroup.LayoutParams paramsW = v.getLayoutParams();
                paramsW.width = (int) (initialWidth + (targetWidth - initialWidth) * interpolatedTime);

                // A bottom-anchored collapse grows the top and left margins by the amount each
                // dimension has shrunk.
                if (gravityBottom && targetHeight == 0) {
                    ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).topMargin = initialHeight - v.getLayoutParams().height;
                    ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).leftMargin = initialWidth - v.getLayoutParams().width;

                } else if (gravityBottom) {
                    // Otherwise the top margin is half of a value moving from initialHeight to
                    // targetHeight. For example, 200 to 100 gives a margin of 100 at the start and
                    // 50 at the end.
                    int maxMargin = initialHeight - targetHeight;
                    ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).topMargin = (int) (initialHeight - ((maxMargin) * interpolatedTime)) / 2;


                } else if (interpolatedTime != 0) {
                    ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).topMargin = 0;
                }

                // Width is ignored here; a zero target height alone triggers GONE.
                if (targetHeight == 0 && interpolatedTime == 1)
                    v.setVisibility(View.GONE);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(300);
        v.startAnimation(a);
    }

}
