/*
 * Floating action menu that, besides expanding and collapsing its buttons, notifies an optional
 * plus-icon animator and click listener, and fades an optional overlay view in and out. Expand and
 * collapse share one animator field, so each call cancels the other's running fade before starting
 * its own. Show and hide go to a helper built in init.
 */
package com.melmeren.getresponse.views.fab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.melmeren.getresponse.utils.ui.FabPlusAnimator;

public class BetterFloatingActionsMenu extends FloatingActionsMenu implements BetterFloatingItem {

    protected FloatingActionsClickListener floatingActionsClickListener;
    private BetterFloatingActionButton.AnimationUtils animationUtils;
    protected View expandLayer;
    /**
     * Current overlay fade, kept so the next expand or collapse can cancel it.
     */
    protected ObjectAnimator anim;
    /**
     * Overlay opacity when fully expanded; fades run between 0 and this value.
     */
    protected float alpha = 0.8F;
    protected FabPlusAnimator plusAnimator;

    public BetterFloatingActionsMenu(Context context) {
        super(context);
        init();
    }

    public BetterFloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BetterFloatingActionsMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    /**
     * Every constructor calls this, so animationUtils is set before show or hide can run.
     */
    private void init() {
        animationUtils = new BetterFloatingActionButton.AnimationUtils(this);
    }

    @Override
    public void hide(boolean animated) {
        animationUtils.hide(animated);
    }


    @Override
    public void show(boolean animated) {
        animationUtils.show(animated);
    }

    public void setExpandLayer(View expandLayer) {
        this.expandLayer = expandLayer;
    }

    /**
     * Animator of the plus icon, told of every expand and collapse.
     */
    public void setPlusAnimator(FabPlusAnimator plusAnimator) {
        this.plusAnimator = plusAnimator;
    }

    @Override
    public void collapse() {
        super.collapse();
        if (plusAnimator != null) {
            plusAnimator.collapse();
        }
        if (floatingActionsClickListener != null) {
            floatingActionsClickListener.collapse();
        }
        if (expandLayer != null) {
            // Cancelling an unfinished expand fade still fires its end listener, which installs
            // the collapse click listener, so clearing the listener must come after this cancel.
            if (anim != null) {
                anim.cancel();
            }
            expandLayer.setOnClickListener(null);
            anim = ObjectAnimator.ofFloat(expandLayer, "alpha", alpha, 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Also runs when this fade is cancelled.
                    expandLayer.setVisibility(View.GONE);
                }
            });
            anim.setInterpolator(new LinearInterpolator());
            // 200 ms, the same length as the expand fade.
            anim.setDuration(200);
            anim.start();
        }
    }

    @Override
    public void expand() {
        super.expand();
        if (plusAnimator != null) {
            plusAnimator.expand();
        }
        if (floatingActionsClickListener != null) {
            floatingActionsClickListener.expand();
        }
        if (expandLayer != null) {
            if (anim != null) {
                anim.cancel();
            }
            // Must follow the cancel above, because a cancelled collapse fade still ends by
            // setting GONE.
            expandLayer.setVisibility(View.VISIBLE);
            anim = ObjectAnimator.ofFloat(expandLayer, "alpha", 0, alpha);
            anim.setInterpolator(new LinearInterpolator());
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The overlay collapses the menu on tap only once it has fully faded in;
                    // collapse removes this listener again.
                    expandLayer.setOnClickListener(v -> collapse());
                }
            });
            anim.setDuration(200);
            anim.start();
        }
    }

    public void setFloatingActionsClickListener(FloatingActionsClickListener floatingActionsClickListener) {
        this.floatingActionsClickListener = floatingActionsClickListener;
    }

    public interface FloatingActionsClickListener {
        void expand();

        /**
         * Empty by default, so a listener that only cares about expanding can be a lambda.
         */
        default void collapse() {
        }

        /**
         * Implements both callbacks as no-ops.
         */
        class EMPTY implements FloatingActionsClickListener {
            @Override
            public void expand() {

            }

            @Override
            public void collapse() {

            }
        }
    }
}
