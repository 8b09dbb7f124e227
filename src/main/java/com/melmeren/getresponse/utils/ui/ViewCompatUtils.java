/*
 * Static helpers that set a view's background from a Drawable or from a drawable resource id; the
 * id is resolved with the view's own context through ContextCompat.
 */
package com.melmeren.getresponse.utils.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

public final class ViewCompatUtils {
    private ViewCompatUtils() {
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    public static void setBackground(View view, @DrawableRes int id) {
        // Resolved with the view's context, so the drawable follows that context's resources and
        // theme.
        setBackground(view, ContextCompat.getDrawable(view.getContext(), id));
    }


}
