// Small stand-in for RichEditText's DimenUtil, written from the app's callers.
package com.github.kubatatami.richedittext.other;

import android.content.res.Resources;

public final class DimenUtil {

    private DimenUtil() {
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
