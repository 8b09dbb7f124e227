package com.melmeren.getresponse.adapters.dashboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List of self-binding views: each Item names the view class that shows it and the data handed to
 * the view's bind. Views are created through the static build(Context) of their generated class,
 * so pass the `_` class; a view that is Clickable gets its onClick on a tap.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CustomViewAdapter extends RecyclerView.Adapter<CustomViewAdapter.Holder> {

    private final Context context;
    private final List<Class<?>> viewTypes = new ArrayList<>();
    private List<Item> items = new ArrayList<>();
    private Item lastRemovedItem;

    public CustomViewAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Item> items) {
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public List<Item> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> viewClass = items.get(position).viewClass;
        int type = viewTypes.indexOf(viewClass);
        if (type < 0) {
            viewTypes.add(viewClass);
            type = viewTypes.size() - 1;
        }
        return type;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = createView(viewTypes.get(viewType));
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (view instanceof Clickable) {
            view.setOnClickListener(v -> ((Clickable) v).onClick());
        }
        return new Holder(view);
    }

    private View createView(Class<?> viewClass) {
        try {
            try {
                return (View) viewClass.getMethod("build", Context.class).invoke(null, context);
            } catch (NoSuchMethodException e) {
                return (View) viewClass.getConstructor(Context.class).newInstance(context);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + viewClass.getName(), e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CustomView view = (CustomView) holder.itemView;
        view.setViewHolder(holder);
        view.bind(items.get(position).data);
    }

    /**
     * Removes the item, keeping it for rollbackLastItemRemoval.
     */
    public void removeItem(int position) {
        lastRemovedItem = items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Puts the last removed item back at position; does nothing when there is none.
     */
    public void rollbackLastItemRemoval(int position) {
        if (lastRemovedItem != null) {
            items.add(position, lastRemovedItem);
            lastRemovedItem = null;
            notifyItemInserted(position);
        }
    }

    public interface CustomView<T> {
        void bind(T item);

        void setViewHolder(Holder holder);
    }

    public interface Clickable {
        void onClick();
    }

    public class Holder extends RecyclerView.ViewHolder {

        Holder(View itemView) {
            super(itemView);
        }

        /**
         * The adapter's item count, as its getItemCount reports it.
         */
        public int getItemCount() {
            return CustomViewAdapter.this.getItemCount();
        }
    }

    /**
     * @param <T> view type
     * @param <Z> data type
     */
    public static class Item<T extends CustomView<Z>, Z> {
        private final Class<T> viewClass;
        private final Z data;

        public Item(Class<T> viewClass) {
            this(viewClass, null);
        }

        public Item(Class<T> viewClass, Z data) {
            this.viewClass = viewClass;
            this.data = data;
        }

        /**
         * Columns the item takes in a two-column grid.
         */
        public int getSpanSize() {
            return 1;
        }
    }
}
