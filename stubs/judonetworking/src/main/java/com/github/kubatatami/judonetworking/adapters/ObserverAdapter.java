// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over items of T. getView inflates layouts[getItemViewType(position)] (or reuses
 * the convert view); subclasses fill it. getFilter keeps the items the filter interface accepts.
 */
public class ObserverAdapter<T> extends BaseAdapter implements Filterable {

    private final Context context;
    private final int[] layouts;
    private final List<T> allItems = new ArrayList<>();
    private List<T> items = allItems;
    private FilterInterface<T> filterInterface;

    public ObserverAdapter(Context context, int[] layouts) {
        this.context = context;
        this.layouts = layouts;
    }

    public void addAll(Collection<? extends T> newItems) {
        allItems.addAll(newItems);
        items = allItems;
        notifyDataSetChanged();
    }

    public void setFilterInterface(FilterInterface<T> filterInterface) {
        this.filterInterface = filterInterface;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return layouts.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            return convertView;
        }
        return LayoutInflater.from(context).inflate(layouts[getItemViewType(position)], parent, false);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<T> filtered = new ArrayList<>();
                for (T item : new ArrayList<>(allItems)) {
                    if (filterInterface == null || constraint == null || filterInterface.isVisible(constraint, item)) {
                        filtered.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                items = (List<T>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface FilterInterface<T> {

        /** Whether the item matches the filter text. */
        boolean isVisible(CharSequence constraint, T item);
    }
}
