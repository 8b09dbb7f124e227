/*
 * Concrete binding for the grid item layout: it locates the six id-bearing views plus the root,
 * passes them to the base class, and runs a dirty-flag cycle that has no variables or expressions
 * to apply.
 */
package com.melmeren.getresponse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melmeren.getresponse.R;

public class ItemGridDefaultImageBindingImpl extends ItemGridDefaultImageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is left for the root
        // ConstraintLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.overflowButton, 1);
        sViewsWithIds.put(R.id.row1View, 2);
        sViewsWithIds.put(R.id.row2View, 3);
        sViewsWithIds.put(R.id.imageView, 4);
        sViewsWithIds.put(R.id.row3View, 5);
        sViewsWithIds.put(R.id.row4View, 6);
    }

    public ItemGridDefaultImageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots cover the root plus the six ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemGridDefaultImageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order, so imageView takes slot 4
        // and itemView slot 0.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the root tag before setRootTag stores this binding on the root view.
        this.itemView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting bit 0 marks a rebind as pending, which requestRebind then schedules.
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
        boolean variableSet = true;
            // Returns true for any id without keeping the value.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the flags under the lock so a concurrent invalidateAll is not lost;
            // no view updates follow.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
