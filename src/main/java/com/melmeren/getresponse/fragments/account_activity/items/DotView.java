/*
 * Decorative row that only shows the dot layout. It carries no data, so the item type is Void and
 * both bind and setViewHolder ignore their arguments.
 */
package com.melmeren.getresponse.fragments.account_activity.items;

import android.content.Context;
import android.widget.FrameLayout;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.dashboard.CustomViewAdapter;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_recent_activity_item_dot)
public class DotView extends FrameLayout implements CustomViewAdapter.CustomView<Void> {

    public DotView(Context context) {
        super(context);
    }

    @Override
    public void bind(Void item) {

    }

    @Override
    public void setViewHolder(CustomViewAdapter.Holder holder) {
    }
}
