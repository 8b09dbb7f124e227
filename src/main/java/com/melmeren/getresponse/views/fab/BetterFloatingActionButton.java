/*
 * Floating action button that passes hide and show to an AnimationUtils helper, which moves it
 * with translationY. Hiding slides it down by its height plus its bottom margin, and showing
 * returns it to 0. The helper keeps a visible flag so that repeated calls are ignored, and a hide
 * asked for before layout waits until a layout gives the button a height.
 */
package com.melmeren.getresponse.views.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.getbase.floatingactionbutton.FloatingActionButton;

/**
 * Floating action button that hides by sliding below the bottom edge of its parent.
 */
public class BetterFloatingActionButton extends FloatingActionButton implements BetterFloatingItem {

    /**
     * Every constructor creates this helper through init, so hide and show never find it null.
     */
    private AnimationUtils animationUtils;

    public BetterFloatingActionButton(Context context) {
        super(context);
        init();
    }

    public BetterFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BetterFloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        animationUtils = new AnimationUtils(this);
    }

    @Override
    public void hide(boolean animated) {
        animationUtils.hide(animated);
    }

    @Override
    public void show(boolean animated) {
        animationUtils.show(animated);
    }

    /**
     * Slides a view down out of sight and back up. The distance is the view's height plus its
     * bottom margin, so a button in a screen corner disappears fully.
     */
    static class AnimationUtils {

        private static final int DURATION = 200;

        private final View view;
        /**
         * Holds the requested state, not the animation's state; it flips at once, so calling show
         * right after an animated hide reverses it.
         */
        private boolean visible = true;

        AnimationUtils(View view) {
            this.view = view;
        }

        void hide(boolean animated) {
            if (!visible) {
                return;
            }
            visible = false;
            // Before layout the height is 0 and the distance would be only the margin, so hiding
            // waits for the next layout change.
            if (view.getHeight() == 0) {
                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                            int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Removes itself so it runs only once.
                        view.removeOnLayoutChangeListener(this);
                        // If show was called in the meantime, visible is already true and nothing
                        // happens. Otherwise the flag is reset, so hide's own guard lets the call
                        // through, and the button hides without animation.
                        if (!visible) {
                            visible = true;
                            hide(false);
                        }
                    }
                });
                return;
            }
            int margin = view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                    ? ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin : 0;
            // For example, a height of 56 px and a bottom margin of 16 px give a distance of 72
            // px.
            float distance = view.getHeight() + margin;
            // Cancelling any running slide lets the new target take over from the current
            // position.
            view.animate().cancel();
            if (animated) {
                view.animate().translationY(distance).setInterpolator(new AccelerateInterpolator())
                        .setDuration(DURATION).start();
            } else {
                view.setTranslationY(distance);
            }
        }

        void show(boolean animated) {
            if (visible) {
                return;
            }
            visible = true;
            // Cancelling first stops an unfinished hide animation from pulling the button back
            // down.
            view.animate().cancel();
            if (animated) {
                view.animate().translationY(0).setInterpolator(new DecelerateInterpolator())
                        .setDuration(DURATION).start();
            } else {
                view.setTranslationY(0);
            }
        }
    }
}
