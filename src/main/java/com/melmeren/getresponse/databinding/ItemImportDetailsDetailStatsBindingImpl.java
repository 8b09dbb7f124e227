/*
 * Links the root ConstraintLayout, its title TextView and its statsDetails RecyclerView found in
 * the inflated layout to the fields of the binding. There are no variables or observed fields, so
 * a rebind only clears the dirty flag.
 */
package com.melmeren.getresponse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melmeren.getresponse.R;

/**
 * Implementation of ItemImportDetailsDetailStatsBinding for layout/item_import_details_detail_stats, written by hand in the style of the generated ones. No layout
 * variables are declared, so it only holds the views.
 */
public class ItemImportDetailsDetailStatsBindingImpl extends ItemImportDetailsDetailStatsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills; title goes to slot 1
        // and statsDetails to slot 2.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the root.
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.statsDetails, 2);
    }

    public ItemImportDetailsDetailStatsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count 3 covers the root plus the two mapped ids; it must be one more than the
        // highest slot index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemImportDetailsDetailStatsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed local fields, hence 0; the casts follow the slot numbers: 0 is the root, 2
        // the RecyclerView and 1 the title.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.itemView.setTag(null);
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because nothing but a full rebind is tracked.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id without storing anything.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reading and clearing the flags under the lock marks the bindings as done; there are no
        // values to write to the views.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
