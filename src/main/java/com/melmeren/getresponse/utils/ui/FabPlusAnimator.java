/*
 * Gives the menu's plus button a short pop whenever the menu expands or collapses. The button is
 * searched for among the menu's direct children, scaled up at once, and then animated back to
 * normal size. Both expand and collapse run the same pop.
 */
package com.melmeren.getresponse.utils.ui;

import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.melmeren.getresponse.views.fab.BetterFloatingActionsMenu;

/**
 * Animates the menu's plus button when the menu opens or closes: a short pop on top of the plus
 * rotation the menu itself runs.
 */
public class FabPlusAnimator {

    private static final float POP_SCALE = 1.1f;
    private static final long DURATION_MS = 150;

    private final BetterFloatingActionsMenu menu;

    public FabPlusAnimator(BetterFloatingActionsMenu menu) {
        this.menu = menu;
    }

    public void expand() {
        pop();
    }

    public void collapse() {
        pop();
    }

    private void pop() {
        View plus = findPlusButton();
        if (plus == null) {
            return;
        }
        // Cancelling first means a quick expand then collapse restarts the pop from 1.1 instead of
        // running two animations against each other.
        plus.animate().cancel();
        plus.setScaleX(POP_SCALE);
        plus.setScaleY(POP_SCALE);
        // Over 150 ms the scale goes from 1.1 back to 1, dipping slightly below 1 because of the
        // overshoot before it settles.
        plus.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS).setInterpolator(new OvershootInterpolator()).start();
    }

    /**
     * Returns the first direct child that is an AddFloatingActionButton, or null, in which case
     * pop does nothing.
     */
    private View findPlusButton() {
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof AddFloatingActionButton) {
                return menu.getChildAt(i);
            }
        }
        return null;
    }
}
