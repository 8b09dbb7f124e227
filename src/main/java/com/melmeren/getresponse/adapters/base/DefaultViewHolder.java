/*
 * Row holder for RecyclerView lists that use the item_list_default layout. The static create
 * inflates that layout, and the constructor binds its eight child views into the public fields, so
 * adapters read them straight after creation.
 */
package com.melmeren.getresponse.adapters.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmeren.getresponse360.R;

public class DefaultViewHolder extends RecyclerView.ViewHolder {

    /**
     * The iconView and progressView ids resolve through the getresponse360 R class. The others
     * resolve through com.melmeren.getresponse.R.
     */
    @BindView(R.id.iconView) public View abView;
    /**
     * Every binding is required, so the layout must contain all eight ids or binding fails in the
     * constructor.
     */
    @BindView(com.melmeren.getresponse.R.id.imageView) public ImageView previewView;
    @BindView(R.id.progressView) public ProgressBar progressView;
    @BindView(com.melmeren.getresponse.R.id.row1View) public TextView row1View;
    @BindView(com.melmeren.getresponse.R.id.row2View) public TextView row2View;
    @BindView(com.melmeren.getresponse.R.id.row3View) public TextView row3View;
    @BindView(com.melmeren.getresponse.R.id.row4View) public TextView row4View;
    @BindView(com.melmeren.getresponse.R.id.overflowButton) public View moreView;

    public DefaultViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public static DefaultViewHolder create(Context context, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; parent is
        // passed only so layout params resolve.
        return new DefaultViewHolder(
                LayoutInflater.from(context).inflate(com.melmeren.getresponse.R.layout.item_list_default, parent, false)
        );
    }

}
