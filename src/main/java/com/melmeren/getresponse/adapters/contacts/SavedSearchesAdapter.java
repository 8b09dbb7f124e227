/*
 * Lists saved contact searches as two-line rows of name and creation date. setSavedSearches
 * replaces the whole list and redraws it. The click listener is read at tap time, so it may be set
 * before or after binding.
 */
package com.melmeren.getresponse.adapters.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melmeren.getresponse.api.rest.models.contacts.SavedSearch;
import com.melmeren.getresponse.utils.ui.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved contact searches, name and creation date; a tap hands the search to the click listener.
 */
public class SavedSearchesAdapter extends RecyclerView.Adapter<SavedSearchesAdapter.Holder> {

    private final Context context;
    /**
     * Starts empty, so the list shows no rows until setSavedSearches is called.
     */
    private List<SavedSearch> savedSearches = new ArrayList<>();
    private OnItemClick onItemClick;

    public SavedSearchesAdapter(Context context) {
        this.context = context;
    }

    public void setSavedSearches(List<SavedSearch> savedSearches) {
        // The list is kept as given, not copied; later changes by the caller show only after
        // another notify.
        this.savedSearches = savedSearches;
        // A whole-list refresh, with no per-row change animations.
        notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SavedSearch savedSearch = savedSearches.get(position);
        holder.name.setText(savedSearch.getName());
        // A missing date clears the text, so a recycled row drops the date it showed before.
        holder.date.setText(savedSearch.getCreatedOn() != null ? DateUtils.getCreatedOnString(context, savedSearch.getCreatedOn()) : "");
        // Each bind replaces the listener, so a recycled row reports its current search. A null
        // onItemClick makes taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClick != null) {
                onItemClick.onItemClick(savedSearch);
            }
        });
    }

    @Override
    public int getItemCount() {
        return savedSearches.size();
    }

    public interface OnItemClick {
        void onItemClick(SavedSearch savedSearch);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView date;

        Holder(View view) {
            super(view);
            name = view.findViewById(android.R.id.text1);
            date = view.findViewById(android.R.id.text2);
        }
    }
}
