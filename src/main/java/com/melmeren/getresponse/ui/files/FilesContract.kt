/*
 * Defines the two-way contract between a files screen's presenter and its view. The view forwards
 * user actions to the presenter: clicks, search, refresh, paging, sort, filter and layout
 * switching. The presenter pushes item lists, progress and sheets back to the view. The dialog
 * methods return an RxJava Completable, a value-less signal that the caller subscribes to.
 */
package com.melmeren.getresponse.ui.files

import com.melmeren.getresponse.api.rest.models.files.GRFileOrFolder
import com.melmeren.getresponse.ui.base.MvpPresenter
import com.melmeren.getresponse.ui.base.MvpView
import io.reactivex.Completable

interface FilesContract {
    interface Presenter : MvpPresenter<View> {
        fun onFileClicked(file: GRFileOrFolder.GRFile)
        fun onAddClick()
        fun onFileDeleteClick(file: GRFileOrFolder.GRFile)
        fun downloadNextPage()
        fun onSearchTextChanged()
        fun onRefresh()
        fun setSort(sortOption: SortOption)
        fun setFilters(filters: Filters)
        fun onFilterClick()
        fun onSortClick()
        fun onFolderClicked(folder: GRFileOrFolder.Folder)
        val gridEnabled: Boolean
        fun onViewTypeSwitch()
        fun getScreenName(): String
        val title: String
    }

    interface View : MvpView<Presenter> {
        fun updateClearSearchVisibility(visible: Boolean)
        fun onLoadingFinished()
        fun showFileDeleteDialog(): Completable
        fun showDownloadProgress(progress: Int)
        fun showDownloadDialog(): Completable
        fun showSearchProgress()
        fun openAddFileSheet(folder: GRFileOrFolder.Folder?)
        val searchText: String
        val screenName: String
        /**
         * Items are typed as Any, so the view must handle every element kind the presenter passes;
         * each list arrives with its paging and layout flags.
         */
        fun showItems(items: List<Any>, hasNextPage: Boolean, showAsGrid: Boolean)
        fun listViewTypeChanged(displayAsGrid: Boolean)
        fun openSortSheet(sortOption: SortOption)
        /**
         * showFolders is passed apart from filters, matching Filters.isAllSelected, which counts
         * the folders flag only when asked.
         */
        fun openFilterSheet(showFolders: Boolean, filters: Filters)
    }
}
