/*
 * Pairs the imports list view, which shows loaded items plus a more-pages flag, with its
 * presenter, which pages, refreshes and opens import details.
 */
package com.melmeren.getresponse.ui.imports

import com.melmeren.getresponse.api.rest.models.imports.Import
import com.melmeren.getresponse.ui.base.MvpPresenter
import com.melmeren.getresponse.ui.base.MvpView

interface ImportsContract {

  interface View : MvpView<Presenter> {

    fun showItems(items: List<Any>, hasNextPage: Boolean)
  }

  interface Presenter : MvpPresenter<View> {
    fun downloadNextPage()

    fun onImportClicked(item: Import)

    fun onRefresh()

    fun openImportDetails(item: Import)
  }

}
