/*
 * Row that only shows the empty-state layout. It holds no data, so the item type is Void and
 * neither bind nor setViewHolder does anything.
 */
package com.melmeren.getresponse.fragments.account_activity.items;

import android.content.Context;
import android.widget.FrameLayout;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.dashboard.CustomViewAdapter;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_account_activity_item_empty)
public class EmptyView extends FrameLayout implements CustomViewAdapter.CustomView<Void> {

    public EmptyView(Context context) {
        super(context);
    }

    @Override
    public void bind(Void item) {
    }

    @Override
    public void setViewHolder(CustomViewAdapter.Holder holder) {
    }
}
