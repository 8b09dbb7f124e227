package com.zalmemex.rvadapter

import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding

/**
 * viewId is also the adapter's view type, and it is inflated as is.
 */
data class ViewBinder<LayoutBindingClass : ViewDataBinding, DataType>(
    @LayoutRes
    val viewId: Int,
    val bind: (LayoutBindingClass, DataType) -> Unit
)
