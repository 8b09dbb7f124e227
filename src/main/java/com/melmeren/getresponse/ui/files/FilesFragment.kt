/*
 * Shows a paged, searchable list of files and folders plus a storage quota row, in either a grid
 * or a full-width list. It follows an MVP split: clicks, search edits, refresh and load-more go to
 * the presenter, which calls back through showItems, onLoadingFinished and the dialog methods.
 * Each item's binder is chosen by its class and by isGridEnabled(), so any mode change must
 * rebuild the layout manager and rebind all rows. Paging is controlled by Endless.totalItemCount:
 * Int.MAX_VALUE keeps load-more active, while the real item count stops it. Confirmation and
 * download dialogs are returned as Completables, and their outcome is given by completion or
 * error.
 */
package com.melmeren.getresponse.ui.files

import android.graphics.Point
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.github.ybq.endless.Endless
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.files.GRFileOrFolder
import com.melmeren.getresponse.api.rest.models.files.Quota
import com.melmeren.getresponse.databinding.ItemGridDefaultImageBinding
import com.melmeren.getresponse.databinding.ItemListDefaultImageBinding
import com.melmeren.getresponse.databinding.ItemQuotaBinding
import com.melmeren.getresponse.extensions.cancelPicasso
import com.melmeren.getresponse.extensions.defaultLongDate
import com.melmeren.getresponse.extensions.setGone
import com.melmeren.getresponse.extensions.setInvisible
import com.melmeren.getresponse.extensions.showDialogNow
import com.melmeren.getresponse.extensions.showFile
import com.melmeren.getresponse.fragments.base.HasTitle
import com.melmeren.getresponse.ui.base.BaseMvpFragment
import com.melmeren.getresponse.ui.files.addFile.AddFileFragment
import com.melmeren.getresponse.ui.files.filter.FileFilterSheetFragment
import com.melmeren.getresponse.ui.files.sort.FileSortSheetFragment
import com.melmeren.getresponse.utils.UiUtils
import com.melmeren.getresponse.utils.listeners.SimpleTextWatcher
import com.melmeren.getresponse.utils.ui.RecyclerViewUtils
import com.zalmemex.rvadapter.BindingRVAdapter
import com.zalmemex.rvadapter.TypeResolver
import com.zalmemex.rvadapter.ViewBinder
import io.reactivex.Completable
import java.util.concurrent.CancellationException
import kotlin.math.max
import kotlinx.android.synthetic.main.fragment_files.*
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * Implements the view side of FilesContract; it keeps only UI state and leaves loading and
 * filtering to the presenter.
 */
class FilesFragment : BaseMvpFragment<FilesContract.View, FilesContract.Presenter>(),
    FilesContract.View, HasTitle {


    override val layoutId: Int = R.layout.fragment_files

    override val title: String
        get() = presenter.title

    override val screenName: String
        get() = presenter.getScreenName()

    override val subtitle: String
        get() = ""

    /**
     * Injected lazily with the hosting activity as a parameter; title and screenName read from it
     * on every access.
     */
    override val presenter by inject<FilesContract.Presenter> { parametersOf(activity) }

    private val adapter = BindingRVAdapter()

    /**
     * Assigned only in setupDownloadMore, so showItems and onLoadingFinished must not run before
     * onViewBound.
     */
    private lateinit var endless: Endless

    /**
     * Holds the last progress dialog so showDownloadProgress can update it; progress calls before
     * the first dialog do nothing.
     */
    var downloadDialog: MaterialDialog? = null

    override val searchText: String
        get() = searchView.text.toString()

    override fun getCustomToolbar(): Toolbar = requireView().findViewById(R.id.toolbarView)

    /**
     * setupList runs first because it sets filesList's layout manager and adapter before Endless
     * is applied to the same list.
     */
    override fun onViewBound() {
        setupList()
        setupSearch()
        setupDownloadMore()
        setupButtons()
    }

    private fun setupButtons() {
        filterView.setOnClickListener {
            presenter.onFilterClick()
        }
        sortByView.setOnClickListener {
            presenter.onSortClick()
        }
        viewTypeSwitch.setOnClickListener {
            presenter.onViewTypeSwitch()
        }
        fabAdd.setOnClickListener {
            presenter.onAddClick()
        }

        // When the landscape_enabled resource is true the switch is hidden, and isGridEnabled then
        // always returns true.
        viewTypeSwitch.visibility = if (isListViewTypeAvailable()) View.VISIBLE else View.GONE
    }

    private fun setupDownloadMore() {
        endless = Endless.applyTo(
            filesList,
            layoutInflater.inflate(R.layout.footer_contacts, filesList, false)
        )

        // Each load-more request asks the presenter for the next page; onLoadingFinished calls
        // loadMoreComplete to end it.
        endless.setLoadMoreListener {
            presenter.downloadNextPage()
        }
        pullDownRefreshView.setOnRefreshListener {
            // A previous last page may have capped totalItemCount at items.size, so refresh
            // reopens paging before reloading.
            endless.totalItemCount = Int.MAX_VALUE
            presenter.onRefresh()
        }
    }

    private fun setupSearch() {
        searchView.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Fires on every edit, including the clear button's setText(""), and the presenter
                // reads the new value through searchText.
                presenter.onSearchTextChanged()
            }
        })
        clearSearch.setOnClickListener {
            searchView.setText("")
        }
    }

    override fun updateClearSearchVisibility(visible: Boolean) {
        clearSearch.setGone(!visible)
    }

    override fun openFilterSheet(showFolders: Boolean, filters: Filters) {
        // The sheet receives the current folder flag and filters under the keys "show_folders" and
        // "filters".
        showDialogNow(FileFilterSheetFragment()) {
            apply {
                putBoolean("show_folders", showFolders)
                putParcelable("filters", filters)
            }
        }
    }

    override fun openSortSheet(sortOption: SortOption) {
        showDialogNow(FileSortSheetFragment()) {
            apply {
                putParcelable("option", sortOption)
            }
        }
    }

    override fun showDownloadDialog(): Completable {
        // Cancelling by button or back press completes rather than errors, so completion means the
        // user stopped the download. The cancellable dismisses the dialog when the subscriber
        // disposes, and RxJava also runs it after onComplete.
        return Completable.create { emitter ->
            downloadDialog = MaterialDialog.Builder(context!!)
                .progress(false, 100)
                .title(R.string.downloading)
                .negativeText(R.string.cancel)
                .onNegative { _, _ ->
                    emitter.onComplete()
                }.cancelable(true)
                .canceledOnTouchOutside(false)
                .cancelListener {
                    emitter.onComplete()
                }
                .show()
            emitter.setCancellable {
                downloadDialog?.dismiss()
            }
        }
    }

    /**
     * Progress is on the 0..100 scale set by progress(false, 100).
     */
    override fun showDownloadProgress(progress: Int) {
        downloadDialog?.setProgress(progress)
    }

    override fun openAddFileSheet(folder: GRFileOrFolder.Folder?) {
        showDialogNow(AddFileFragment.create(folder))
    }

    override fun showSearchProgress() {
        // Child index 1 of the search icon switcher shows progress; onLoadingFinished switches
        // back to 0.
        magIconView.displayedChild = 1
    }

    /**
     * Only "Yes" completes. "No" or a back press ends with CancellationException, so downstream
     * work runs only after confirmation. tryOnError does nothing if the subscriber has already
     * disposed.
     */
    override fun showFileDeleteDialog(): Completable =
        Completable.create { emitter ->
            MaterialDialog.Builder(context!!)
                .title(R.string.are_you_sure_to_delete_file)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive { _, _ ->
                    emitter.onComplete()
                }
                .onNegative { _, _ ->
                    emitter.tryOnError(CancellationException())
                }
                .cancelable(true)
                .cancelListener {
                    emitter.tryOnError(CancellationException())
                }
                .show()
        }

    /**
     * The icon shows the mode the switch will change to: a list icon while in grid mode, a grid
     * icon while in list mode.
     */
    override fun listViewTypeChanged(displayAsGrid: Boolean) {
        viewTypeSwitch.setImageResource(
            when (isGridEnabled()) {
                true -> R.drawable.ic_list_icon
                false -> R.drawable.ic_grid_icon
            }
        )

        // Column count is screen width divided by the minimum column width, and it is never below
        // 2. For example, 1080 px over 300 px gives 3, while 500 px over 300 px gives 1, which is
        // raised to 2.
        filesList.layoutManager = GridLayoutManager(
            context,
            max(2, calculateColumnCount())
        ).apply {
            // In list mode every row takes the full width
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Called at layout time for each position, so it always follows the current
                // isGridEnabled() value.
                override fun getSpanSize(position: Int): Int =
                    if (isGridEnabled()) 1 else spanCount
            }
        }

        // Only the decoration at index 0 is removed. Grid mode keeps no divider and uses side
        // padding, while list mode adds one divider and drops the padding.
        if (isGridEnabled()) {
            if (filesList.itemDecorationCount > 0)
                filesList.removeItemDecorationAt(0)
            val px = resources.getDimensionPixelSize(R.dimen.grid_divider_height)
            filesList.setPadding(px, 0, px, 0)
        } else {
            if (filesList.itemDecorationCount > 0)
                filesList.removeItemDecorationAt(0)
            filesList.addItemDecoration(RecyclerViewUtils.getStandardHorizontalDivider(context!!))
            filesList.setPadding(0, 0, 0, 0)
        }

        // Required because the type resolvers depend on isGridEnabled(); without it, existing rows
        // would keep the other mode's layouts.
        adapter.notifyDataSetChanged()
    }

    private fun calculateColumnCount(): Int {
        val point = Point()
        UiUtils.getScreenSize(activity!!, point)
        // Integer division truncates, so a width of 1079 px with 300 px columns gives 3.
        return point.x / (resources.getDimensionPixelSize(R.dimen.min_file_column_width))
    }

    private fun setupList() {
        listViewTypeChanged(presenter.gridEnabled)

        filesList.addItemDecoration(RecyclerViewUtils.getStandardHorizontalDivider(context!!))
        // The four folder and file binders form pairs separated by a mode predicate, so exactly
        // one of each pair matches for a given isGridEnabled(). The quota binder has no predicate
        // and serves both modes.
        adapter.creators.put(
            TypeResolver<GRFileOrFolder.Folder>(GRFileOrFolder.Folder::class.java, { !isGridEnabled() }),
            ViewBinder<ItemListDefaultImageBinding, GRFileOrFolder.Folder>(R.layout.item_list_default_image) { folder ->
                row1View.text = folder.name
                row2View.text = folder.createdOn.defaultLongDate
                // Folders have no resolution line and no overflow menu, so row3 is removed and the
                // menu button keeps its space but is hidden.
                row3View.setGone(true)
                row4View.setGone(false)
                row4View.text = getString(R.string.size_, Formatter.formatShortFileSize(context, folder.size))
                overflowButton.setInvisible(true)
                // Cancels any Picasso load still pending for a recycled view, so it cannot replace
                // the static folder icon.
                imageView.cancelPicasso()
                imageView.setImageResource(R.drawable.ic_folder_icon)
                root.setOnClickListener { presenter.onFolderClicked(folder) }
            })
        adapter.creators.put(
            TypeResolver<GRFileOrFolder.Folder>(GRFileOrFolder.Folder::class.java, { isGridEnabled() }),
            ViewBinder<ItemGridDefaultImageBinding, GRFileOrFolder.Folder>(R.layout.item_grid_default_image) { folder ->
                row1View.text = folder.name
                row2View.text = folder.createdOn.defaultLongDate
                row3View.setInvisible(true)
                row4View.text = Formatter.formatShortFileSize(context, folder.size)
                overflowButton.setInvisible(true)
                imageView.cancelPicasso()
                imageView.setImageResource(R.drawable.ic_folder_icon)
                root.setOnClickListener { presenter.onFolderClicked(folder) }
            })
        adapter.creators.put(
            TypeResolver<GRFileOrFolder.GRFile>(GRFileOrFolder.GRFile::class.java, { !isGridEnabled() }),
            ViewBinder<ItemListDefaultImageBinding, GRFileOrFolder.GRFile>(R.layout.item_list_default_image) { file ->
                row1View.text = file.name
                row2View.text = file.createdOn.defaultLongDate
                // The resolution line is removed when the file has none; its text is still set,
                // with an empty fallback for a null resolution.
                row3View.setGone(!file.hasResolution())
                row3View.text = getString(R.string.resolution_, file.resolution ?: "")
                row4View.setGone(false)
                row4View.text =
                    getString(R.string.size_, Formatter.formatShortFileSize(context, file.fileSize))
                overflowButton.setInvisible(false)
                overflowButton.setOnClickListener { showFileDropdown(overflowButton, file) }
                imageView.showFile(file)
                root.setOnClickListener { presenter.onFileClicked(file) }
            })
        adapter.creators.put(
            TypeResolver<GRFileOrFolder.GRFile>(GRFileOrFolder.GRFile::class.java, { isGridEnabled() }),
            ViewBinder<ItemGridDefaultImageBinding, GRFileOrFolder.GRFile>(R.layout.item_grid_default_image) { file ->
                row1View.text = file.name
                row2View.text = file.createdOn.defaultLongDate
                row3View.text = file.extension
                // The extension label is shown only for files that have a resolution, and it stays
                // invisible so the grid cell height does not change.
                row3View.setInvisible(!file.hasResolution())
                row4View.text =
                    Formatter.formatShortFileSize(context, file.fileSize)
                overflowButton.setInvisible(false)
                overflowButton.setOnClickListener { showFileDropdown(overflowButton, file) }
                imageView.showFile(file)
                root.setOnClickListener { presenter.onFileClicked(file) }
            })
        adapter.creators.put(
            TypeResolver<Quota>(Quota::class.java),
            ViewBinder<ItemQuotaBinding, Quota>(R.layout.item_quota) { quota ->
                progressView.max = (quota.limit / 1024).toInt()
                progressView.progress = (quota.usage / 1024).toInt()
                quotaTextView.text =
                    getString(
                        R.string.used_,
                        quota.percentUsage().toString(),
                        Formatter.formatShortFileSize(context, quota.usage),
                        Formatter.formatShortFileSize(context, quota.limit)
                    )
            })
        filesList.adapter = adapter
    }

    fun showFileDropdown(view: View, file: GRFileOrFolder.GRFile) {
        val dropdownMenu = PopupMenu(view.context, view)
        dropdownMenu.menuInflater.inflate(R.menu.file, dropdownMenu.menu)
        // Only the delete item triggers an action; every click, known or not, is reported as
        // handled.
        dropdownMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.delete -> {
                    presenter.onFileDeleteClick(file)
                    true
                }
                else -> true
            }
        }
        dropdownMenu.show()
    }

    /**
     * Returns true when the list type is unavailable; otherwise it follows the presenter's stored
     * preference.
     */
    fun isGridEnabled(): Boolean = !isListViewTypeAvailable() || presenter.gridEnabled

    private fun isListViewTypeAvailable(): Boolean =
        !resources.getBoolean(R.bool.landscape_enabled)

    override fun showItems(
        items: List<Any>,
        hasNextPage: Boolean,
        showAsGrid: Boolean
    ) {
        adapter.data = items
        // With no next page the total equals the loaded count, so 40 items stop load-more at 40.
        // Int.MAX_VALUE keeps it active.
        endless.totalItemCount = (if (hasNextPage) Int.MAX_VALUE else items.size)

        // A list holding only quota rows still counts as empty and shows the empty message.
        emptyView.visibility = if (shouldShowEmptyScreen(items)) View.VISIBLE else View.GONE
        // The message is set even when hidden. With a search term it names that term; otherwise it
        // shows the generic text.
        emptyView.text = when (searchText.isEmpty()) {
            true -> getString(R.string.no_files)
            false -> getString(R.string.no_files_search, searchText)
        }
    }

    private fun shouldShowEmptyScreen(items: List<Any>): Boolean =
        items.isEmpty() || items.all { it is Quota }

    /**
     * Resets all three loading indicators whichever one started, because the presenter signals
     * only a single finish.
     */
    override fun onLoadingFinished() {
        pullDownRefreshView.isRefreshing = false
        endless.loadMoreComplete()
        magIconView.displayedChild = 0
    }

    fun setFilters(filters: Filters) {
        presenter.setFilters(filters)
    }

    fun setSort(sortOption: SortOption) {
        presenter.setSort(sortOption)
    }

    companion object {
        /**
         * JvmOverloads and JvmStatic let Java call FilesFragment.create() with no argument; a null
         * folder is stored under "folder" as is.
         */
        @JvmOverloads
        @JvmStatic
        fun create(folder: GRFileOrFolder.Folder? = null): FilesFragment {
            return FilesFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("folder", folder)
                }
            }
        }
    }
}
