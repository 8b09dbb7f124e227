/*
 * Shows campaigns in a selectable, filterable list built on SelectableRecyclerViewAdapter. The
 * constructor supplies the name filter and routes selection changes to the fragment given by
 * setFragment. Each replaceItems call reselects the current campaign stored in DataContainer. Rows
 * show the name, creation date and contact count, and hide the views campaigns do not use.
 */
package com.melmeren.getresponse.adapters.campaigns;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melmeren.getresponse.adapters.base.DefaultViewHolder;
import com.melmeren.getresponse.adapters.base.SelectableRecyclerViewAdapter;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.data.DataContainer;
import com.melmeren.getresponse.fragments.campaigns.CampaignsFragment;
import com.melmeren.getresponse.managers.ContactsManager;
import com.melmeren.getresponse.utils.ui.DateUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Campaign list filtered by name. The current campaign is highlighted; a tap hands the campaign to
 * the fragment set by setFragment.
 */
@EBean
public class CampaignAdapter extends SelectableRecyclerViewAdapter<Campaign, DefaultViewHolder> {

    /**
     * These are filled by CampaignAdapter_ from the Context passed to getInstance_ or rebind.
     */
    @RootContext
    protected Context context;

    @Bean
    protected DataContainer data;

    @Bean
    protected ContactsManager contactsManager;

    private CampaignsFragment fragment;

    public CampaignAdapter() {
        // Only the name is lower-cased, so the criteria must arrive in lower case: "Spring Sale"
        // matches "sale" but not "Sale".
        super((item, filter) -> item.getName().toLowerCase().contains(filter));
        setSelectChangeListener(campaign -> {
            if (fragment != null) {
                fragment.campaignClick(campaign);
            }
        });
    }

    /**
     * Null detaches the adapter from a destroyed fragment; taps are then ignored.
     */
    public void setFragment(CampaignsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void replaceItems(java.util.List<Campaign> items, boolean afterSearch) {
        // The base list is replaced first, so the current campaign can be found and selected in
        // the new items.
        super.replaceItems(items, afterSearch);
        // With no current campaign stored, the selection is left as the base class leaves it.
        if (data.getCurrentCampaign().isSet()) {
            setSelectedItem(data.getCurrentCampaign().get());
        }
    }

    @Override
    public DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return DefaultViewHolder.create(context, parent);
    }

    @Override
    protected void onPostBindViewHolder(DefaultViewHolder holder, Campaign item) {
        holder.row1View.setText(item.getName());
        // The all-campaigns row has no creation date.
        holder.row2View.setText(item.getCreatedOn() == null ? "" : DateUtils.getCreatedOnString(context, item.getCreatedOn()));
        // The contact count comes from ContactsManager for each campaign and is shown as a plain
        // number.
        holder.row3View.setText(String.valueOf(contactsManager.getContactAmount(item)));
        // Views are hidden on every bind because holders are reused across item types and adapters
        // that may show them.
        holder.row4View.setVisibility(View.GONE);
        holder.abView.setVisibility(View.GONE);
        holder.moreView.setVisibility(View.GONE);
        holder.previewView.setVisibility(View.GONE);
    }
}
