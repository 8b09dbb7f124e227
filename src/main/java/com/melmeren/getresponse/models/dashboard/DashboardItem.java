package com.melmeren.getresponse.models.dashboard;

import com.melmeren.getresponse.adapters.dashboard.CustomViewAdapter;

/**
 * One dashboard card: the view class that shows it, its data and how many of the two grid columns
 * it spans. The item id (null for cards the user cannot reorder) is matched against the saved
 * card order.
 *
 * @param <D> data type
 * @param <V> view type
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DashboardItem<D, V> extends CustomViewAdapter.Item {

    private final String itemId;
    private final int spanSize;

    public DashboardItem(String itemId, Class<? extends V> viewClass) {
        this(itemId, viewClass, null);
    }

    public DashboardItem(String itemId, Class<? extends V> viewClass, D data) {
        this(itemId, viewClass, data, 1);
    }

    public DashboardItem(String itemId, Class<? extends V> viewClass, D data, int spanSize) {
        super((Class) viewClass, data);
        this.itemId = itemId;
        this.spanSize = spanSize;
    }

    public String getItemId() {
        return itemId;
    }

    @Override
    public int getSpanSize() {
        return spanSize;
    }
}
