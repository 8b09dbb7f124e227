/*
 * Reads the item list from the screen extras and shows it in the view, then passes each tapped
 * entry to navigation as the accepted filter choice.
 */
package com.melmeren.getresponse.ui.contacts.filter.steps.list

import android.os.Bundle
import com.melmeren.getresponse.ui.base.BasePresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import java.io.Serializable

class AddFilterListPresenter(private val navigation: GrNavigation) : BasePresenter<AddFilterListContract.View>(), AddFilterListContract.Presenter {

  override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
    view.showItems(extras.getSerializable(KEY_ITEMS) as List<Serializable>)
  }

  override fun onItemClicked(item: Serializable) {
    navigation.sendAcceptToAddFilter(item)
  }

  companion object {
    /**
     * Must equal the key that AddFilterListFragment.create writes.
     */
    const val KEY_ITEMS = "items"
  }
}
