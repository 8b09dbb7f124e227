/*
 * Groups global-search results under a category name, with a flag for a load still running and a
 * callback that opens the full match list. Equality and hashing use the name alone, so two
 * categories with the same name but different items count as equal, for example in sets or list
 * diffing.
 */
package com.melmeren.getresponse.models.dashboard;

import java.io.Serializable;
import java.util.List;

public class GlobalSearchCategory implements Serializable {

    /**
     * Invoked by openAllMatches to show every match in this category.
     */
    public interface OpenAllMatches {
        void openAllMatches();
    }
    private final String name;
    private final OpenAllMatches openAllMatchesListener;
    private List<GlobalSearchItem> items;
    private boolean loadInProgress;

    public GlobalSearchCategory(String name, List<GlobalSearchItem> items, boolean loadInProgress, OpenAllMatches openAllMatchesListener) {
        this.name = name;
        this.items = items;
        this.loadInProgress = loadInProgress;
        this.openAllMatchesListener = openAllMatchesListener;
    }

    public String getName() {
        return name;
    }

    public List<GlobalSearchItem> getItems() {
        return items;
    }
    /**
     * Only the name takes part; items and loadInProgress are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GlobalSearchCategory that = (GlobalSearchCategory) o;

        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    public void openAllMatches() {
        openAllMatchesListener.openAllMatches();
    }

    public int getItemsCount() {
        return items.size();
    }

    /**
     * A category is shown only when it holds at least one item, even while a load is in progress.
     */
    public boolean isVisible() {
        return !items.isEmpty();
    }

    public boolean isLoadInProgress() {
        return loadInProgress;
    }
}
