/*
 * Renders a mixed list by matching each item's exact class and optional condition to a registered
 * layout and bind lambda. getItemViewType returns the layout id as the view type,
 * onCreateViewHolder inflates that layout through DataBindingUtil, and onBindViewHolder looks up
 * the same binder again to fill the holder. All register calls should come before data is set,
 * since lookups fail for unregistered types.
 */
package com.zalmemex.rvadapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class BindingRVAdapter(useStableIds: Boolean = true) : RecyclerView.Adapter<BindingAdapterHolder<ViewDataBinding>>() {

    var data: List<Any> = emptyList()
        set(value) {
            field = value
            // Any new list triggers a full refresh with no item diffing.
            notifyDataSetChanged()
        }

    init {
        setHasStableIds(useStableIds)
    }

    @PublishedApi
    internal var creators: MutableMap<TypeResolver<*>, ViewBinder<out ViewDataBinding, out Any>> = mutableMapOf()

    /**
     * The view type is the layout resource id itself, so it can be inflated directly.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingAdapterHolder<ViewDataBinding> =
        BindingAdapterHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), viewType, parent, false))

    override fun getItemViewType(position: Int): Int {
        val getter = creators[getCreatorKey(position)]!!
        return getter.viewId
    }

    private fun getCreatorKey(position: Int): TypeResolver<*> {
        val clazz = getItem(position)!!.javaClass

        // The map is insertion-ordered, so when several conditions match, the earliest
        // registration wins, and subclasses never match a superclass registration.
        return creators.keys.firstOrNull {
            it.type == clazz && (it as TypeResolver<Any>).condition(getItem(position) as Any)
        } ?: error("No binding registered for type: ${clazz.simpleName}")
    }

    /**
     * Ids come from hashCode, so equal items share an id.
     */
    override fun getItemId(position: Int): Long = data[position].hashCode().toLong()

    override fun onBindViewHolder(holder: BindingAdapterHolder<ViewDataBinding>, position: Int) {
        // Unchecked: the binder was registered for this item's class and this view type's binding.
        @Suppress("UNCHECKED_CAST")
        val getter = creators[getCreatorKey(position)]!! as ViewBinder<ViewDataBinding, Any>
        getter.bind(holder.binding, getItem(position)!!)
    }

    /**
     * Returns null outside 0..lastIndex, and the !! at each caller then throws.
     */
    fun getItem(position: Int) = if (data.lastIndex >= position && position >= 0) data[position] else null

    override fun getItemCount(): Int = data.count()

    inline fun <reified LayoutBindingClass : ViewDataBinding, reified DataType : Any> register(
        @LayoutRes
        layoutRes: Int,
        noinline bind: (LayoutBindingClass, DataType) -> Unit
    ) = apply {
        creators[TypeResolver<DataType>(DataType::class.java)] = ViewBinder(layoutRes, bind) as ViewBinder<ViewDataBinding, Any>
    }

    inline fun <reified LayoutBindingClass : ViewDataBinding, reified DataType : Any> register(
        @LayoutRes
        layoutRes: Int,
        noinline condition: (DataType) -> Boolean,
        noinline bind: (LayoutBindingClass, DataType) -> Unit
    ) = apply {
        creators[TypeResolver(DataType::class.java, condition)] =
            ViewBinder(layoutRes, bind) as ViewBinder<ViewDataBinding, Any>
    }
}
