/*
 * Pages through a remote listing of folders and files and keeps every item loaded so far in
 * memory. Each getNextPage call fetches the next folder page and, only if that page is short, the
 * next file page, then appends both to items. The two download flags and page counters are shared
 * state, updated from each response's total-pages header. hasNextPage reads that state and
 * clearState resets it, so a new listing with another folder, sort, search or filter needs
 * clearState first. It also uploads files after checking their extension against the server's
 * accepted list, and deletes files.
 */
package com.melmeren.getresponse.repository

import com.github.kubatatami.judonetworking.adapters.RxRequestStatus
import com.melmeren.getresponse.api.rest.GetResponseRestApi
import com.melmeren.getresponse.api.rest.models.files.GRFileOrFolder
import com.melmeren.getresponse.api.rest.models.files.Quota
import com.melmeren.getresponse.api.rest.models.files.SortFileBy
import com.melmeren.getresponse.api.rest.models.sort.SortOrder
import com.melmeren.getresponse.api.rest.utils.HeadersUtils
import com.melmeren.getresponse.connection.Connection
import com.melmeren.getresponse.extensions.readBase64Content
import com.melmeren.getresponse.ui.files.Filters
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File

class FilesRepository(private val connection: Connection) {

    companion object {
        /**
         * Page size for both requests; a folder page shorter than this means the folders are used
         * up, so files may follow in the same call.
         */
        private const val PER_PAGE = 50
    }

    /**
     * Each flag means more pages may remain; once false it stays false until clearState.
     */
    private var downloadFolders = true
    private var downloadFiles = true
    private var folderPage = 1
    private var filePage = 1
    private var items: List<GRFileOrFolder> = listOf()

    fun getItems(): List<GRFileOrFolder> = items

    private val api: GetResponseRestApi
        get() {
            return connection.api
        }

    fun getNextPage(folderId: String? = null,
                    sortBy: SortFileBy,
                    sortOrder: SortOrder,
                    textSearch: String,
                    filters: Filters): Single<List<GRFileOrFolder>> {
        // Deferred so the flags and page counters are read when the Single is subscribed, not when
        // it is built.
        return Single.defer {
            return@defer downloadFolder(filters, folderId, sortBy, sortOrder, textSearch)
                    .flatMap { folders ->
                        // Files are fetched only once the folder page is not full
                        if (folders.size < PER_PAGE && downloadFiles && filters.isAnyFileTypeSelected()) {
                            downloadFiles(folderId, filters, sortBy, sortOrder, textSearch)
                        } else {
                            // With no file type selected, files are never requested, so the flag
                            // is cleared and hasNextPage depends on folders alone; a full folder
                            // page leaves the flag untouched.
                            if (!filters.isAnyFileTypeSelected()) downloadFiles = false
                            Single.just(emptyList())
                        }.map {
                            // Folders come before files, e.g. 30 folders plus up to 50 files gives
                            // up to 80 new items.
                            return@map folders + it
                        }
                    }
                    .doOnSuccess {
                        // The page is appended to the running list, and the whole list, not just
                        // the new page, is emitted.
                        items += it
                    }
                    .map {
                        return@map items
                    }
        }
    }

    val quota: Single<Quota>
        get() = api.getQuota()

    internal fun downloadFolder(filters: Filters,
                                folderId: String?,
                                sortBy: SortFileBy,
                                sortOrder: SortOrder,
                                textSearch: String): Single<List<GRFileOrFolder.Folder>> {
        // Folders are listed only at the root (null or empty id) and only when the folder filter
        // is on; otherwise folder paging ends for good.
        return if ((folderId.isNullOrEmpty()) && downloadFolders && filters.folders) {
            folders(sortBy, sortOrder, textSearch)
                    .doOnSuccess {
                        val headers = it.headers
                        // The counter is compared before it is incremented: with totalPages 3,
                        // loading page 3 sets the flag false.
                        downloadFolders = HeadersUtils(headers).totalPages > folderPage
                        folderPage++
                    }
                    .map { it.result }
        } else {
            downloadFolders = false
            Single.just<List<GRFileOrFolder.Folder>>(emptyList())
        }
    }

    private fun folders(sortBy: SortFileBy, sortOrder: SortOrder, textSearch: String): Single<RxRequestStatus<List<GRFileOrFolder.Folder>>> {
        // A search term selects the API overload that takes it.
        return if (textSearch.isEmpty()) {
            api.folders(sortBy, sortOrder, folderPage, PER_PAGE)
        } else {
            api.folders(sortBy, sortOrder, textSearch, folderPage, PER_PAGE)
        }

    }

    internal fun downloadFiles(folderId: String?,
                               filters: Filters,
                               sortBy: SortFileBy,
                               sortOrder: SortOrder,
                               textSearch: String): Single<List<GRFileOrFolder.GRFile>> {

        return files(folderId, filters, sortBy, sortOrder, textSearch)
                .doOnSuccess {
                    val headers = it.getHeaders()
                    // Same paging rule as for folders, using this response's headers.
                    downloadFiles = HeadersUtils(headers).totalPages > filePage
                    filePage++
                }
                .map { it.result }
    }

    private fun files(folderId: String?, filters: Filters, sortBy: SortFileBy, sortOrder: SortOrder,
                      textSearch: String): Single<RxRequestStatus<List<GRFileOrFolder.GRFile>>> {
        // Four request shapes: root or given folder, each with or without a search term.
        return if (folderId.isNullOrEmpty()) {
            if (textSearch.isEmpty()) {
                api.files(filters.toQueryArgument(), sortBy, sortOrder, filePage, PER_PAGE)
            } else {
                api.files(filters.toQueryArgument(), sortBy, sortOrder, textSearch, filePage, PER_PAGE)
            }
        } else {
            if (textSearch.isEmpty()) {
                api.filesInFolder(filters.toQueryArgument(), sortBy, sortOrder, folderId, filePage, PER_PAGE)
            } else {
                api.filesInFolder(filters.toQueryArgument(), sortBy, sortOrder, folderId, textSearch, filePage, PER_PAGE)
            }
        }
    }

    fun createFolder(folderName: String): Single<GRFileOrFolder.Folder> {
        return api.createFolder(folderName)
    }

    fun createFile(file: File, folder: GRFileOrFolder.Folder?): Observable<RxRequestStatus<GRFileOrFolder.GRFile>> = getAcceptedFileExtensions()
            .flatMapObservable { acceptedExtensions ->
                if (acceptedExtensions.any { it.equals(file.extension, true) }) {
                    api.createFile(file.name, file.extension, file.readBase64Content(), folder)
                } else {
                    Observable.error(UnsupoortedFileExtensionError(file.extension))
                }
            }

    fun createFile(name: String, content: String, folder: GRFileOrFolder.Folder?): Observable<RxRequestStatus<GRFileOrFolder.GRFile>> = getAcceptedFileExtensions()
            .flatMapObservable { acceptedExtensions ->
                val extension = name.substringAfterLast(".")
                if (acceptedExtensions.any { it.equals(extension, true) }) {
                    api.createFile(name, extension, content, folder)
                } else {
                    Observable.error(UnsupoortedFileExtensionError(extension))
                }
            }

    fun deleteFile(file: GRFileOrFolder.GRFile): Completable {
        return connection.api.deleteFile(file.fileId).doOnComplete {
            // The local list drops the file only after the server completes the delete, and
            // removal goes by equality.
            items -= file
        }
    }

    fun getAcceptedFileExtensions(): Single<List<String>> {
        return api.getAcceptableExtensions()
                .map { extensionGroups ->
                    return@map extensionGroups.flatMap { it.extensions }
                }
    }

    fun hasNextPage(): Boolean {
        return downloadFolders || downloadFiles
    }

    fun clearState() {
        // Restores the first-call state: empty list, both flags on, both pages back to 1.
        items = emptyList()
        downloadFolders = true
        downloadFiles = true

        folderPage = 1
        filePage = 1
    }

}
