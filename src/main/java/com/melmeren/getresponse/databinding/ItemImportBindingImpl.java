/*
 * Concrete binding for item_import: static setup records which layout ids map to which binding
 * slots, the constructor resolves those views and hands them to ItemImportBinding, and the
 * dirty-flag methods run an empty rebind cycle since no variables or expressions are bound.
 */
package com.melmeren.getresponse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melmeren.getresponse.R;

public class ItemImportBindingImpl extends ItemImportBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 6 follow the order the ids are listed; slot 0 is reserved for the root.
        sViewsWithIds.put(R.id.importCampaign, 1);
        sViewsWithIds.put(R.id.importStartedOn, 2);
        sViewsWithIds.put(R.id.importFinishedOn, 3);
        sViewsWithIds.put(R.id.importUploadedCount, 4);
        sViewsWithIds.put(R.id.importStatus, 5);
        sViewsWithIds.put(R.id.importShowDetails, 6);
    }

    public ItemImportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills seven slots: the root and six ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemImportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // importCampaign comes from slot 1 while importFinishedOn comes from slot 3 and
        // importStartedOn from slot 2, since the base constructor takes the fields alphabetically.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        this.itemView.setTag(null);
        // Tags the root with this binding so later lookups on the same view return it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0x1 is the single dirty bit this binding uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True until executeBindings clears the flags.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, as the local field count is 0, so changes are never
        // reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
