/*
 * Pairs a view that shows a list of Serializable entries with a presenter that receives the tapped
 * one.
 */
package com.melmeren.getresponse.ui.contacts.filter.steps.list

import com.melmeren.getresponse.ui.base.MvpPresenter
import com.melmeren.getresponse.ui.base.MvpView
import java.io.Serializable

interface AddFilterListContract {

  interface View : MvpView<Presenter> {
    fun showItems(items: List<Serializable>)
  }

  interface Presenter : MvpPresenter<View> {
    fun onItemClicked(item: Serializable)
  }
}
