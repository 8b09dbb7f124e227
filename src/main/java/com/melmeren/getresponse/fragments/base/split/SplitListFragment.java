/*
 * List-side variant whose hidden check asks the parent fragment, so it assumes it is nested, with
 * an empty hook for list changes.
 */
package com.melmeren.getresponse.fragments.base.split;

import com.melmeren.getresponse.adapters.base.SelectableRecyclerViewAdapter;

import java.io.Serializable;

public class SplitListFragment<T extends Serializable> extends SplitFragment<T> {

    @Override
    protected boolean checkIsHidden() {
        return getParentFragment().isHidden();
    }

    protected void changeDetailedItemAfterListChanged(SelectableRecyclerViewAdapter<T, ?> adapter) {}

}
