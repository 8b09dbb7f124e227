package com.melmeren.getresponse.adapters.newsletters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;

import com.melmeren.getresponse.api.rest.models.Campaign;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checkable list of campaigns to send to. The selection is a set the caller changes directly,
 * then calls notifyDataSetChanged.
 */
public class RecipientsAdapter extends ArrayAdapter<Campaign> {

    private Set<Campaign> selected = new HashSet<>();

    public RecipientsAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_multiple_choice);
    }

    public Set<Campaign> getSelected() {
        return selected;
    }

    public void setSelected(Set<Campaign> selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    /**
     * Adds all campaigns in one change, first removing the current ones when clearFirst is set.
     */
    public void preHoneycombAddAll(List<Campaign> campaigns, boolean clearFirst) {
        setNotifyOnChange(false);
        if (clearFirst) {
            clear();
        }
        for (Campaign campaign : campaigns) {
            add(campaign);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        Campaign campaign = getItem(position);
        view.setText(campaign.getName());
        view.setChecked(selected.contains(campaign));
        return view;
    }
}
