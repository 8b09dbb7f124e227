/*
 * Plays a circular reveal on a view the first time it is laid out, growing from the centre of a
 * floating action button's on-screen rectangle. A caller captures the button's rectangle with
 * getStartAnimationRect, then adds the listener from getRevealLayoutListener to the view being
 * revealed. On the first layout change the listener removes itself, starts the animator and calls
 * the RevealListener when the animation ends. Below API 21, or with a null rectangle, nothing
 * animates and the callback is not called.
 */
package com.melmeren.getresponse.utils.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import com.melmeren.getresponse.R;

public final class AfterFabRevealAnimation {

    private static final boolean AT_LEAST_LOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * The rectangle is whatever getGlobalVisibleRect fills in for the button, and its centre
     * becomes the reveal origin.
     */
    public static Rect getStartAnimationRect(View fab) {
        Rect fabPlacement = new Rect();
        fab.getGlobalVisibleRect(fabPlacement);
        return fabPlacement;
    }

    public static View.OnLayoutChangeListener getRevealLayoutListener(final Rect fabPlacementRect, final RevealListener revealListener) {
        return new View.OnLayoutChangeListener() {
            @TargetApi(21)
            @Override
            public void onLayoutChange(final View dialog,
                                       int left,
                                       int top,
                                       int right,
                                       int bottom,
                                       int oldLeft,
                                       int oldTop,
                                       int oldRight,
                                       int oldBottom) {

                // Removed before the early return so the listener runs once either way; otherwise
                // every later layout pass would start the reveal again.
                dialog.removeOnLayoutChangeListener(this);

                if (fabPlacementRect == null || !AT_LEAST_LOLLIPOP) {
                    return;
                }
                // The radius is the diagonal of the box from (0,0) to (right, bottom). For
                // example, right 300 and bottom 400 give 500.
                float finalRadius = (float) Math.sqrt(bottom * bottom + right * right);

                Animator mAnimator = ViewAnimationUtils.createCircularReveal(dialog, fabPlacementRect.centerX(), fabPlacementRect.centerY(), 0, finalRadius);

                // Tablets get 480 ms and other devices 375 ms.
                mAnimator.setDuration(isTablet(dialog) ? 480 : 375);

                mAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (revealListener != null) {
                            revealListener.onRevealEnd();
                        }
                    }
                });

                mAnimator.start();
            }

            // The landscape_enabled boolean resource serves as the tablet flag.
            public boolean isTablet(View view) {
                return view.getContext().getResources().getBoolean(R.bool.landscape_enabled);
            }
        };
    }

    /**
     * Receives the end of the reveal; getRevealLayoutListener accepts null and then calls nothing.
     */
    public interface RevealListener {
        public void onRevealEnd();
    }
}
