/*
 * Creates GlobalSearchAdapter instances and fills their injected fields from a Context: the
 * preferences, a layout inflater, an ImageManager and the context itself. rebind repeats that
 * injection with a new Context and replaces all four fields.
 */
package com.melmeren.getresponse.adapters.dashboard;

import android.content.Context;
import android.view.LayoutInflater;

import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.ImageManager_;

public final class GlobalSearchAdapter_
    extends GlobalSearchAdapter
{

    private Context context_;

    private GlobalSearchAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static GlobalSearchAdapter_ getInstance_(Context context) {
        return new GlobalSearchAdapter_(context);
    }

    /**
     * This runs after the superclass constructor, so those fields are still null while that
     * constructor runs.
     */
    private void init_() {
        settings = new Settings_(context_);
        layoutInflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        imageManager = ImageManager_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
