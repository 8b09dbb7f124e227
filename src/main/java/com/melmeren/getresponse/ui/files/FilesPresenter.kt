/*
 * Shows a files-and-folders list, either at the top level or inside one folder, and loads it page
 * by page from FilesRepository using the current sort, filters and search text. bind must run
 * first: it reads the folder from the extras, subscribes the paging stream before pushing the
 * first page request, loads the quota and wires the click and layout streams. The paging stream is
 * driven by downloadSubject, where true clears the repository state before fetching and false
 * appends the next page. At the top level, the loaded quota is placed ahead of the repository
 * items on every render. A file click asks for storage permission, downloads the file with a
 * progress dialog and then opens it.
 */
package com.melmeren.getresponse.ui.files

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Bundle

import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.files.GRFileOrFolder
import com.melmeren.getresponse.api.rest.models.files.Quota
import com.melmeren.getresponse.data.settings.Settings_
import com.melmeren.getresponse.extensions.register
import com.melmeren.getresponse.extensions.throttleClick
import com.melmeren.getresponse.managers.DownloadFilesManager
import com.melmeren.getresponse.models.ga.GAAction
import com.melmeren.getresponse.models.ga.GACategory
import com.melmeren.getresponse.repository.FilesRepository
import com.melmeren.getresponse.repository.FilesViewStateRepository
import com.melmeren.getresponse.ui.base.BasePresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.utils.android.ToastUtils
import com.melmeren.getresponse.utils.ga.AnalyticsUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.CancellationException

class FilesPresenter(
    /**
     * <----- MODELS ----->
     */
    private val navigator: GrNavigation,
    private val context: Context,
    private val filesRepository: FilesRepository,
    private val filesViewStateRepository: FilesViewStateRepository,
    private val downloadFilesManager: DownloadFilesManager,

    private val toastUtils: ToastUtils,
    private val analyticsUtils: AnalyticsUtils,
    private val settings: Settings_
) : BasePresenter<FilesContract.View>(), FilesContract.Presenter {

    /**
     * <----- LOCAL FIELDS ----->
     */
    private var folder: GRFileOrFolder.Folder? = null
    private var quota: Quota? = null

    private val downloadSubject = PublishSubject.create<Boolean>()
    private val onFileClickedSubject = PublishSubject.create<GRFileOrFolder.GRFile>()
    private val onFolderClickedSubject = PublishSubject.create<GRFileOrFolder.Folder>()

    override val gridEnabled: Boolean
        get() = settings.showGridInsteadOfList().get()

    /**
     * <----- INIT ----->
     */
    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        // A null folder means the top level, which changes the screen name, the title, quota
        // loading and the filter fallback.
        folder = extras.getParcelable(KEY_FOLDER)

        // This must subscribe before the next line, because a PublishSubject does not replay, so
        // an earlier onNext(false) would be lost.
        observeDownloadSubject()
        downloadSubject.onNext(false)
        downloadQuota()

        // handle click
        observeClick()
        observeViewType()
    }

    /**
     * <----- OBSERVE ----->
     */
    private fun observeViewType() {
        filesViewStateRepository.observeDisplayAsGridSubject().subscribe(
            { view.listViewTypeChanged(it) },
            { view.handleErrorSilently(it) }
        ).register(this)
    }

    private fun observeClick() {
        // switchMap drops a pending permission request when a newer click arrives, and pairing the
        // result with the file tells the subscriber which file to download.
        onFileClickedSubject.throttleClick().switchMap { file ->
            val activity = view.activity ?: throw NullPointerException()
            RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).map { it to file }
        }.subscribe({ (granted, file) ->
            if (granted) {
                downloadFile(file)
            } else {
                toastUtils.showError(R.string.no_android_permission)
            }
        }, {
            toastUtils.showError(R.string.no_android_permission)
        }).register(this)

        onFolderClickedSubject.throttleClick().subscribe { folder ->
            navigator.openFiles(folder)
        }.register(this)
    }

    /**
     * <----- SEARCH ----->
     */
    override fun getScreenName(): String {
        // This name is only used as the screen label in analytics events.
        return if (folder == null)
            "Files and Images"
        else
            "Files in Folder"
    }

    override fun onSearchTextChanged() {
        analyticsUtils.sendEvent(
            view.screenName,
            GACategory.SEARCH_ACTION,
            GAAction.FOCUS,
            view.searchText
        )

        // A changed query restarts from the first page with cleared state, so old results are not
        // mixed with new ones.
        downloadSubject.onNext(true)
        view.updateClearSearchVisibility(view.searchText.isNotEmpty())
    }

    /**
     * <----- DELETE ----->
     */
    override fun onFileDeleteClick(file: GRFileOrFolder.GRFile) {
        // Deletion runs only after the dialog Completable completes, and the event is sent before
        // the delete request. Delete errors are swallowed, leaving the list as it was.
        view.showFileDeleteDialog().doOnComplete {
            analyticsUtils.sendEvent(view.screenName, GACategory.UI_ACTION, GAAction.UI_PRESSED, "deleteFile")
        }.andThen(filesRepository.deleteFile(file)).subscribe({
            view.showItems(listOfNotNull(quota) + filesRepository.getItems(), filesRepository.hasNextPage(), settings.showGridInsteadOfList().get())
        }, {})
            .register(this)
    }

    /**
     * <----- SWITCH VIEW TYPE ----->
     */
    override fun onViewTypeSwitch() {
        // This only flips the stored value. The view learns the new layout through
        // observeViewType.
        val gridEnabled = filesViewStateRepository.toggleDisplayAsGridValue()

        analyticsUtils.sendEvent(
            view.screenName,
            GACategory.UI_ACTION,
            GAAction.UI_CHANGE_LAYOUT,
            if (gridEnabled) "gridList" else "standardList"
        )
    }

    /**
     * <----- FILTER ----->
     */
    override fun setFilters(filters: Filters) {
        // New filters are emitted by observeFilters, which observeDownloadSubject turns into a
        // clearing reload.
        filesViewStateRepository.setFilters(filters)
    }

    /**
     * <----- SORT ----->
     */
    @SuppressLint("DefaultLocale")
    override fun setSort(sortOption: SortOption) {
        filesViewStateRepository.setSortOption(sortOption)

        val sortBy = sortOption.sortBy.toString()
        // The label joins both parts. For example, the strings "name" and "asc" give "nameAsc".
        val sortOrder = sortOption.sortOrder.toString().capitalize()
        analyticsUtils.sendEvent(
            view.screenName,
            GACategory.UI_ACTION,
            GAAction.UI_SORT_BY,
            "$sortBy$sortOrder"
        )
    }


    /**
     * <----- OPEN FILES/IMAGE ----->
     */
    override val title: String
        get() = folder?.name
            ?: context.getString(R.string.files_and_images)

    override fun onFileClicked(file: GRFileOrFolder.GRFile) {
        // Clicks go through a subject so they pass the throttling and permission steps in
        // observeClick.
        onFileClickedSubject.onNext(file)
    }

    override fun onFolderClicked(folder: GRFileOrFolder.Folder) {
        onFolderClickedSubject.onNext(folder)
    }

    private fun downloadFile(file: GRFileOrFolder.GRFile) {
        // For example, "report" and "pdf" give "report.pdf". The same name is used later to build
        // the URI of the saved file.
        val name = "${file.name}.${file.extension}"

        // The download stops once the dialog Completable completes. distinctUntilChanged skips
        // repeated progress values, and only the value 100 passes the filter and leads to the file
        // URI.
        downloadFilesManager.download(file.url, name)
            .takeUntil(view.showDownloadDialog().andThen(Observable.just(Unit)))
            .distinctUntilChanged()
            .doOnNext {
                view.showDownloadProgress(it)
            }
            .filter {
                it == 100
            }.flatMapSingle {
                Single.just(downloadFilesManager.createUri(name))
            }.subscribe({ uri ->
                try {
                    // If no app can open the file, this throws ActivityNotFoundException, and the
                    // user is only told that the download finished.
                    navigator.openFile(uri)
                } catch (e: ActivityNotFoundException) {
                    toastUtils.showInfo(R.string.download_complete)
                }
            }, { error ->
                if (error !is CancellationException && error !is InterruptedException) {
                    toastUtils.showError(R.string.connection_error)
                }
            })
            .register(this)
    }

    /**
     * <----- DOWNLOAD ----->
     */
    override fun onRefresh() {
        // A refresh clears the list, reloads the first page and fetches the quota again.
        downloadSubject.onNext(true)
        downloadQuota()
    }

    override fun onFilterClick() {
        analyticsUtils.sendEvent(getScreenName(), GACategory.UI_ACTION, GAAction.UI_FILTERS, "showOptions")

        filesViewStateRepository
            .observeFilters()
            .firstOrError()
            .map {
                // inside a folder, a selection without any file type falls back to default filters
                if (folder != null && it.isAnyFileTypeSelected().not())
                    Filters()
                else
                    it
            }
            .subscribe({
                // The first argument is true only at the top level.
                view.openFilterSheet(folder == null, it)
            }, {

            })
            .register(this)
    }

    override fun onSortClick() {
        // firstOrError takes just the current sort option, so the sheet opens once per click.
        analyticsUtils.sendEvent(getScreenName(), GACategory.UI_ACTION, GAAction.UI_SORT_BY, "showOptions")

        filesViewStateRepository
            .observeSort()
            .firstOrError()
            .subscribe({
                view.openSortSheet(it)
            }, {})
            .register(this)
    }

    override fun onAddClick() {
        analyticsUtils.sendEvent(getScreenName(), GACategory.UI_ACTION, GAAction.UI_SORT_BY, "showAddFileOptions")

        // A null folder is passed at the top level.
        view.openAddFileSheet(folder)
    }

    /**
     * <----- OTHERS ----->
     */
    private fun observeDownloadSubject() {
        // Sort and filter emissions are mapped to true, so any change to them clears the state
        // like a refresh does.
        Observable.merge(
            downloadSubject,
            filesViewStateRepository.observeSort().map { true },
            filesViewStateRepository.observeFilters().map { true }
        ).doOnNext { clearState ->
            if (clearState) {
                // This runs before withLatestFrom and getNextPage, so a clearing trigger fetches
                // its page into an empty state.
                filesRepository.clearState()
            }
        }.withLatestFrom(
            filesViewStateRepository.observeSort(),
            filesViewStateRepository.observeFilters().map {
                // This matches onFilterClick. Inside a folder, a selection with no file type is
                // replaced by default filters.
                if (folder != null && it.isAnyFileTypeSelected().not())
                    Filters()
                else
                    it
            }
        ).switchMap { (_, sortOption, filters) ->
            filesRepository.getNextPage(
                folder?.folderId,
                sortOption.sortBy,
                sortOption.sortOrder,
                view.searchText,
                filters
            ).doOnSubscribe { view.showSearchProgress() }
                .doFinally { view.onLoadingFinished() }
                .toObservable()
                .onErrorResumeNext(Observable.never())
        }.subscribe({
            // The repository holds all loaded items. Each page is rendered as the full accumulated
            // list, with the quota first when present.
            view.showItems(listOfNotNull(quota) + filesRepository.getItems(), filesRepository.hasNextPage(), settings.showGridInsteadOfList().get())
        }, {
        }).register(this)
    }

    override fun downloadNextPage() {
        // False keeps the loaded items, so the next page is appended to them.
        downloadSubject.onNext(false)
    }

    private fun downloadQuota() {
        // The quota is only fetched and shown at the top level.
        if (folder == null) {
            filesRepository
                .quota
                .subscribe({
                    quota = it

                    // More pages are offered only when items exist, so a quota that arrives before
                    // the first page does not signal a next page.
                    view.showItems(
                        listOfNotNull(quota) + filesRepository.getItems(),
                        filesRepository.getItems().isNotEmpty() && filesRepository.hasNextPage(),
                        settings.showGridInsteadOfList().get()
                    )
                }, {})
                .register(this)
        }
    }

    companion object {
        /**
         * This extras key holds the parcelable folder read in bind. When it is absent, the screen
         * shows the top level.
         */
        const val KEY_FOLDER = "folder"
    }
}
