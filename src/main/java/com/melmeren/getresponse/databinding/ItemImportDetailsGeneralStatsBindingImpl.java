/*
 * Finds the title, stats circle, count text and stats list in the inflated general-stats layout
 * and hands them to the binding's fields. There are no layout variables, so rebinding only resets
 * the dirty flag.
 */
package com.melmeren.getresponse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melmeren.getresponse.R;

/**
 * Implementation of ItemImportDetailsGeneralStatsBinding for layout/item_import_details_general_stats, written by hand in the style of the generated ones. No layout
 * variables are declared, so it only holds the views.
 */
public class ItemImportDetailsGeneralStatsBindingImpl extends ItemImportDetailsGeneralStatsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 4 receive the title, circle, count text and list, in that order of lookup.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the root.
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.statsCircle, 2);
        sViewsWithIds.put(R.id.statsCountValue, 3);
        sViewsWithIds.put(R.id.generalStatsDetails, 4);
    }

    public ItemImportDetailsGeneralStatsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus the four mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemImportDetailsGeneralStatsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order of the arguments follows the parent constructor, not the slot numbers: list
        // (4), circle (2), count text (3), then title (1).
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (com.melmeren.getresponse.views.SimpleStatCircleView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tag the inflater put on the root, then setRootTag stores this binding there,
        // so the view can lead back to its binding.
        root.setTag(null);
        setRootTag(root);
        // Marks everything dirty and asks for a rebind, which here only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because only a full rebind is tracked.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True only until executeBindings has cleared the flag.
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
        // No observables are registered, so a field change never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are read and cleared under the lock, so a concurrent invalidateAll cannot be
        // lost between the read and the reset.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
