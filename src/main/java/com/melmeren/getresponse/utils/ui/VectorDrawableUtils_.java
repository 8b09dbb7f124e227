/*
 * Supplies VectorDrawableUtils with a Context. Each getInstance_ call makes a new instance, and
 * both the constructor and rebind store the context, then copy it into the inherited context field
 * through init_.
 */
package com.melmeren.getresponse.utils.ui;

import android.content.Context;

public final class VectorDrawableUtils_
    extends VectorDrawableUtils
{

    private Context context_;

    private VectorDrawableUtils_(Context context) {
        context_ = context;
        init_();
    }

    public static VectorDrawableUtils_ getInstance_(Context context) {
        return new VectorDrawableUtils_(context);
    }

    /**
     * The inherited field is what the parent class uses, so it must be updated whenever context_
     * changes.
     */
    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
