/*
 * Shows webinars as rows in a selectable list that can be filtered by name, with fast-scroll
 * section labels. Each row is inflated from item_webinar, and Holder binds its views with
 * ButterKnife. onPostBindViewHolder then sets the name, the start text, an icon that depends on
 * whether the webinar is upcoming and, in all-campaigns mode, the first campaign's name. Context,
 * CampaignsManager and VectorDrawableUtils are injected fields that WebinarsAdapter_ fills.
 */
package com.melmeren.getresponse.adapters.webinars;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmeren.getresponse.Config;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.base.SelectableRecyclerViewAdapter;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.api.rest.models.Webinar;
import com.melmeren.getresponse.managers.CampaignsManager;
import com.melmeren.getresponse.utils.ui.DateUtils;
import com.melmeren.getresponse.utils.ui.VectorDrawableUtils;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class WebinarsAdapter extends SelectableRecyclerViewAdapter<Webinar, WebinarsAdapter.Holder> implements FastScrollRecyclerView.SectionedAdapter {

    @RootContext
    Context context;

    @Bean
    CampaignsManager campaignsManager;

    @Bean
    VectorDrawableUtils vectorDrawableUtils;

    /**
     * The constructor is package-private so that WebinarsAdapter_ can subclass it. The filter
     * matches on the webinar name and ignores case.
     */
    WebinarsAdapter() {
        super(
                (item, filter) -> item.getName().toLowerCase().contains(filter.toLowerCase())
        );
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false because the RecyclerView adds the row
        // itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_webinar, parent, false));
    }

    @Override
    public void onPostBindViewHolder(final Holder holder, final Webinar item) {

        holder.nameView.setText(item.getName());
        // The start text depends on whether the webinar is upcoming and on its start time.
        holder.dateView.setText(DateUtils.getStartsAtString(context, item.isUpcoming(), item.getStartsOn()));

        // In all-campaigns mode only the first linked campaign is named. A webinar with no
        // campaigns keeps the label INVISIBLE rather than GONE, so the label's space stays in the
        // layout. The icon is pinned to the top of the taller row.
        if(campaignsManager.isCurrentCampIsAllCamp()) {

            if(item.getCampaigns().size() > 0) {
                holder.campView.setText(campaignsManager.getCampaignName(((Campaign) item.getCampaigns().get(0)).getId()));
                holder.campView.setVisibility(View.VISIBLE);
            } else {
                holder.campView.setVisibility(View.INVISIBLE);
            }

            ((LinearLayout.LayoutParams) holder.iconView.getLayoutParams()).gravity = Gravity.TOP;
        }

        // The icon is set on every bind, so recycled rows never keep an icon from a webinar in the
        // other state.
        holder.iconView.setImageDrawable(vectorDrawableUtils.getWebinarDrawable(item.isUpcoming()));
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        // Sections use the creation date, not the start date shown in the row. A webinar with no
        // creation date gets an empty label.
        Webinar item = getItem(position);
        if(item.getCreatedOn() != null) {
            return Config.LONG_DATE_FORMAT.print(item.getCreatedOn());
        }
        return "";
    }

    public static class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.dateView) public TextView dateView;
        @BindView(R.id.date2View) public TextView dateView2;
        @BindView(R.id.campaignView) public TextView campView;
        @BindView(com.melmeren.getresponse360.R.id.nameView) public TextView nameView;
        @BindView(com.melmeren.getresponse360.R.id.iconView) public ImageView iconView;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
