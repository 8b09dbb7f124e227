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
) {
    companion object {
        /**
         * Lets the bind lambda take the binding as its receiver: `ViewBinder<B, D>(layout) { item -> }`.
         */
        operator fun <LayoutBindingClass : ViewDataBinding, DataType> invoke(
            @LayoutRes viewId: Int,
            bind: LayoutBindingClass.(DataType) -> Unit
        ) = ViewBinder<LayoutBindingClass, DataType>(viewId) { binding, data -> binding.bind(data) }
    }
}
