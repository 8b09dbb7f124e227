/*
 * Hosts tabbed pages in a view pager under a toolbar with a search menu. Binding links the tab
 * strip to the pager and reports each selected tab, with its analytics name, to the presenter.
 * Subclasses supply the tabs, the adapter is built only when the presenter calls initTabs, and
 * search text flows through the presenter's filter subject.
 */
package com.melmeren.getresponse.ui.base_tab_search

import android.view.Menu
import android.view.MenuInflater

import androidx.appcompat.widget.Toolbar

import com.melmeren.getresponse.R
import com.melmeren.getresponse.extensions.register
import com.melmeren.getresponse.extensions.prepareSearch
import com.melmeren.getresponse.extensions.onTabSelected
import com.melmeren.getresponse.fragments.base.HasTitle
import com.melmeren.getresponse.ui.base.BaseMvpFragment
import com.melmeren.getresponse.ui.base.CountableTab
import com.melmeren.getresponse.ui.base.HasFilter
import com.melmeren.getresponse.ui.base.TabAdapter

import io.reactivex.Observable

import kotlinx.android.synthetic.main.fragment_simple_tab_pager.*

abstract class BaseTabSearchFragment:
    BaseMvpFragment<BaseTabSearchContract.View, BaseTabSearchContract.Presenter>(),
    BaseTabSearchContract.View,
    HasFilter,
    HasTitle {

    override val layoutId = R.layout.fragment_simple_tab_pager

    // hide() gives consumers a plain Observable that cannot push values, and lazy defers touching
    // the presenter until first read.
    override val filter: Observable<String> by lazy { presenter.filterSubject.hide() }

    override fun onViewBound() {
        setHasOptionsMenu(true)

        // Keeps up to four pages on each side of the current one alive instead of recreating them.
        pagerView.offscreenPageLimit = 4
        pagerTabsView.setupWithViewPager(pagerView)
        pagerTabsView.onTabSelected(viewPager = pagerView) {
            // The position indexes tabs, so tabs must follow the adapter's page order.
            presenter.onTabSelected(it.position, screenName, tabs[it.position].analyticsName)
        }

        fabView.hide()
    }

    abstract val tabs: List<CountableTab<*>>

    override fun initTabs() {
        pagerView.adapter = TabAdapter(
            manager = childFragmentManager,
            tabLayout = pagerTabsView,
            sections = tabs
        )
    }

    override fun selectTab(tab: Int) {
        pagerView.currentItem = tab
    }

    override fun getCustomToolbar(): Toolbar = requireView().findViewById(R.id.toolbarView)

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.prepareSearch(menu, presenter.filterSubject, presenter::onSearchExpand).subscribe()
            .register(this)
    }
}
