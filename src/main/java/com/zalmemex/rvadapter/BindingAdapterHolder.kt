/*
 * A ViewHolder that keeps the inflated data-binding object for rebinding.
 */
package com.zalmemex.rvadapter

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class BindingAdapterHolder<T: ViewDataBinding>(val binding: T) : RecyclerView.ViewHolder(binding.root)
