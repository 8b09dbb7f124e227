/*
 * Base RecyclerView adapter that tracks one selected item and a filtered view over its items.
 * allItems holds everything added, and filteredItems is the subset on screen, which every position
 * indexes. filter and the non-stable-id add path go through animateTo, which diffs the old
 * filteredItems against the new list and sends fine-grained updates. After a change,
 * notifyItemsState tells the listener whether the list is empty, empty after a search, or not
 * empty. onSaveInstanceState and restoreInstantState carry the shown items and the search flag
 * across recreation.
 */
package com.melmeren.getresponse.adapters.base;

import android.os.Bundle;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.melmeren.getresponse.api.rest.models.ContentComparable;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableRecyclerViewAdapter<D, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements SelectableAdapter<D> {

    public interface SelectChangeListener<D> {
        void onSelectedChanged(D newItem);
    }

    public interface Filter<T> {
        boolean filter(T item, String query);
    }

    private static final String ADAPTER_ITEMS_KEY = "adapterItems";
    private static final String AFTER_SEARCH_KEY = "afterSearch";
    private final List<D> allItems = new ArrayList<>();
    private final List<D> filteredItems = new ArrayList<>();
    private SelectChangeListener<D> selectChangeListener;
    private OnItemsChangeListener onItemsChangeListener;
    private Filter<D> filter;
    private D selectedItem;
    /**
     * True by default; when false, onBindViewHolder leaves each row's selected state untouched.
     */
    private boolean selectedMode = true;
    private boolean afterSearch;

    protected SelectableRecyclerViewAdapter(Filter<D> filter) {
        this.filter = filter;
    }

    public void setSelectChangeListener(SelectChangeListener<D> selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    public void setOnItemsChangeListener(OnItemsChangeListener onItemsChangeListener) {
        this.onItemsChangeListener = onItemsChangeListener;
    }

    @Override
    public boolean containsItem(D item) {
        // Checks only the shown items, so while a filter is active an item hidden by it counts as
        // absent.
        return filteredItems.contains(item);
    }

    public void onSaveInstanceState(Bundle outState) {
        // Copied into an ArrayList so the bundle gets a Serializable list; the items themselves
        // must be Serializable too.
        outState.putSerializable(ADAPTER_ITEMS_KEY, new ArrayList<>(filteredItems));
        outState.putBoolean(AFTER_SEARCH_KEY, afterSearch);
    }

    public void restoreInstantState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            List<D> items = (List<D>) savedInstanceState.getSerializable(ADAPTER_ITEMS_KEY);
            if (items != null) {
                afterSearch = savedInstanceState.getBoolean(AFTER_SEARCH_KEY, false);
                // Restores only the shown items as the whole list, so anything the filter hid
                // before saving is gone afterwards.
                replaceItems(items, afterSearch);
            }
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final D item = getItem(position);
        if (selectedMode) {
            // Rows are marked by comparing the selected item's index with the position, so the
            // selection follows the item when rows move.
            holder.itemView.setSelected(filteredItems.indexOf(selectedItem) == position);
        }
        holder.itemView.setOnClickListener(v -> {
            // Position is read at click time rather than bind time because rows can shift after
            // binding; NO_POSITION means the row is being removed or laid out.
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                setSelectedItem(filteredItems.get(holder.getAdapterPosition()));
                if (selectChangeListener != null) {
                    selectChangeListener.onSelectedChanged(getSelectedItem());
                }
            }
        });
        onPostBindViewHolder(holder, item);
    }

    protected abstract void onPostBindViewHolder(VH holder, D item);

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    private D getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void setSelectedItem(D selectedItem) {
        // Redraws both the old and the new selected rows so only one shows as selected.
        notifyItemChanged(filteredItems.indexOf(this.selectedItem));
        this.selectedItem = selectedItem;
        notifyItemChanged(filteredItems.indexOf(this.selectedItem));
    }

    public D getItem(int position) {
        return filteredItems.get(position);
    }

    private void animateTo(List<D> models) {
        // detectMoves is true, so reordered items animate as moves rather than as removes and
        // inserts.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return filteredItems.size();
            }

            @Override
            public int getNewListSize() {
                return models.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                D model = models.get(newItemPosition);
                D oldItem = filteredItems.get(oldItemPosition);
                return SelectableRecyclerViewAdapter.this.areItemsTheSame(model, oldItem);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return SelectableRecyclerViewAdapter.this.areContentsTheSame(models.get(newItemPosition), filteredItems.get(oldItemPosition));
            }
        }, true);

        // The lists are swapped only after the diff is calculated, because the callback reads the
        // old filteredItems; dispatching then brings the view up to the new list.
        filteredItems.clear();
        filteredItems.addAll(models);
        diffResult.dispatchUpdatesTo(SelectableRecyclerViewAdapter.this);
    }

    protected boolean areContentsTheSame(D model, D oldItem) {
        return model instanceof ContentComparable ? ((ContentComparable) model).contentEquals(oldItem) : model.equals(oldItem);
    }

    protected boolean areItemsTheSame(D model, D oldItem) {
        // Identity defaults to content equality, so an edited item diffs as removed and reinserted
        // unless a subclass overrides this.
        return areContentsTheSame(model, oldItem);
    }

    public void addItems(List<D> items, boolean afterSearch) {
        addOrReplaceItems(items, false, afterSearch, true);
    }

    public void replaceItems(List<D> items, boolean afterSearch) {
        addOrReplaceItems(items, true, afterSearch, true);
    }

    protected void addOrReplaceItems(List<D> items, boolean replace, boolean afterSearch, boolean notify) {
        if (replace) {
            allItems.clear();
        } else {
            // With stable ids, items already shown are removed from the passed list itself; the
            // loop runs backwards so removals do not shift indexes it has not visited.
            if (hasStableIds()) {
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (containsItem(items.get(i))) {
                        items.remove(i);
                    }
                }
            }
        }
        allItems.addAll(items);
        // Both paths show all items again, so any active filter is dropped after an add or
        // replace.
        if (hasStableIds()) {
            filteredItems.clear();
            filteredItems.addAll(allItems);
            notifyDataSetChanged();
        } else {
            animateTo(allItems);
        }
        if (notify) {
            notifyItemsState(afterSearch);
        }
    }

    protected void notifyItemsState(boolean afterSearch) {
        this.afterSearch = afterSearch;
        if (onItemsChangeListener == null) {
            return;
        }
        // onChange always fires first, then exactly one of the three state callbacks.
        onItemsChangeListener.onChange();
        if (!filteredItems.isEmpty()) {
            onItemsChangeListener.onNonEmpty(getItemCount());
        } else if (afterSearch) {
            onItemsChangeListener.onSearchEmpty();
        } else {
            onItemsChangeListener.onEmpty();
        }
    }

    public boolean isEmpty() {
        return filteredItems.isEmpty();
    }

    protected boolean isSelectedMode() {
        return selectedMode;
    }

    public void setSelectedMode(boolean selectedMode) {
        this.selectedMode = selectedMode;
    }

    @Override
    public void filter(String criteria) {
        // The query is lowercased once here, so Filter implementations receive lowercase text.
        String query = criteria.toLowerCase();
        final List<D> filteredModelList = new ArrayList<>();
        for (D item : allItems) {
            if (filter.filter(item, query)) {
                filteredModelList.add(item);
            }
        }
        animateTo(filteredModelList);
        // Any non-empty query counts as a search, so "abc" with no match reports onSearchEmpty,
        // while an empty query with no items reports onEmpty.
        notifyItemsState(query.length() > 0);
    }

    public void clear() {
        // Clearing does not call notifyItemsState, so the listener hears nothing about the now
        // empty list.
        allItems.clear();
        filteredItems.clear();
        notifyDataSetChanged();
    }

    public interface OnItemsChangeListener {
        void onEmpty();

        void onNonEmpty(int items);

        void onSearchEmpty();

        void onChange();

        /**
         * No-op listener for callers that need a non-null OnItemsChangeListener.
         */
        class EMPTY implements OnItemsChangeListener {
            @Override
            public void onEmpty() {
            }

            @Override
            public void onNonEmpty(int items) {
            }

            @Override
            public void onSearchEmpty() {
            }

            @Override
            public void onChange() {
            }
        }
    }
}
