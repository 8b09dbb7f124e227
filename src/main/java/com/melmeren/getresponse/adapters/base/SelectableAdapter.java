package com.melmeren.getresponse.adapters.base;

/**
 * A list adapter with one selected item and a text filter.
 */
public interface SelectableAdapter<D> {

    boolean containsItem(D item);

    void setSelectedItem(D selectedItem);

    void filter(String criteria);
}
