/*
 * Shows a list of Serializable entries in a RecyclerView and forwards each tap to the presenter.
 * The create factory stores the items in the fragment arguments, where the presenter reads them
 * back to call showItems. onViewBound attaches the adapter to the list.
 */
package com.melmeren.getresponse.ui.contacts.filter.steps.list

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.melmeren.getresponse.R
import com.melmeren.getresponse.models.filters.Filter
import com.melmeren.getresponse.ui.base.BaseMvpFragment
import net.idik.lib.slimadapter.SlimAdapter
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import java.io.Serializable
import java.util.ArrayList

class AddFilterListFragment : BaseMvpFragment<AddFilterListContract.View, AddFilterListContract.Presenter>(), AddFilterListContract.View {

  override val layoutId: Int = R.layout.fragment_new_filter_list

  override val presenter: AddFilterListContract.Presenter by inject { parametersOf(activity) }

  private val adapter = SlimAdapter.create()
      .register<Serializable>(R.layout.item_filter) { data, injector ->
        val item = data as? Filter.Item

        // Filter.Item entries use their context-aware label and fall back to toString when that
        // label is null; all other entries use toString.
        val name = if (item != null) item.toString(context!!) ?: data.toString()
        else data.toString()

        injector.text(R.id.filter, name)
                .clicked(R.id.filter) {
                  presenter.onItemClicked(data)
                }
      }

  override fun onViewBound() {
    view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
  }

  override fun showItems(items: List<Serializable>) {
    adapter.updateData(items)
  }

  companion object {
    fun create(items: List<Serializable>) = AddFilterListFragment().apply {
      // The list is copied into an ArrayList so it can be stored with putSerializable.
      this.arguments = Bundle().apply { this.putSerializable("items", ArrayList(items)) }
    }
  }
}
