package com.melmeren.getresponse.api.rest.actions

import com.github.kubatatami.judonetworking.adapters.RxRequestStatus
import com.github.kubatatami.judonetworking.annotations.ApiKeyRequired
import com.github.kubatatami.judonetworking.annotations.RejectOnMonkeyTest
import com.github.kubatatami.judonetworking.annotations.RequestMethod
import com.github.kubatatami.judonetworking.controllers.json.JsonRestController.JsonPost
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Post
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Rest
import com.github.kubatatami.judonetworking.transports.HttpTransportLayer.HttpMethod
import com.melmeren.getresponse.api.rest.models.files.ExtensionsGroup
import com.melmeren.getresponse.api.rest.models.files.GRFileOrFolder
import com.melmeren.getresponse.api.rest.models.files.GRFileOrFolder.GRFile
import com.melmeren.getresponse.api.rest.models.files.Quota
import com.melmeren.getresponse.api.rest.models.files.SortFileBy
import com.melmeren.getresponse.api.rest.models.sort.SortOrder

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Every method fills the {n} slots of its path from its parameters in declaration order, so
 * reordering or inserting a parameter changes the request URL. In each listing, sortBy supplies
 * the key inside sort[...] and sortOrder supplies its value. The filesInFolder overloads take
 * folderId and textSearch as adjacent Strings, so swapping them at a call site still compiles but
 * filters by the wrong field. Only the textSearch overload of files adds query[allFolders]=true.
 * The plain listing sends no such flag. The listings return RxRequestStatus so callers can read
 * the pagination headers along with the list.
 */
@ApiKeyRequired
interface FilesRestApi {

    /**
     * Create a new file.
     *
     * @return Created file
     */
    @RequestMethod
    @Rest("file-library/files")
    @JsonPost
    @RejectOnMonkeyTest
    fun createFile(@Post("name") name: String,
                   @Post("extension") extension: String,
                   @Post("content") content: String,
                   @Post("folder") folder: GRFileOrFolder.Folder?): Observable<RxRequestStatus<GRFile>>

    /**
     * Create a new folder.
     *
     * @param name Folder name
     * @return Created folder
     */
    @RequestMethod
    @Rest("file-library/folders")
    @JsonPost
    @RejectOnMonkeyTest
    fun createFolder(@Post("name") name: String): Single<GRFileOrFolder.Folder>

    /**
     * Delete a file.
     *
     * @param fileId File ID
     * @return Empty
     */
    @RequestMethod
    @Rest("file-library/files/{0}")
    @HttpMethod("DELETE")
    @RejectOnMonkeyTest
    fun deleteFile(fileId: String): Completable

    /**
     * Find all your files.
     *
     * @param filters File groups joined by comma
     * @param sortBy  Column to sort by. Can be one of the following: [SortFileBy]
     * @param page    Page number
     * @param perPage Limit of records per page
     * @return Looked-for files with pagination headers
     */
    @RequestMethod
    @Rest("file-library/files?query[group]={0}&sort[{1}]={2}&page={3}&perPage={4}")
    fun files(filters: String,
              sortBy: SortFileBy,
              sortOrder: SortOrder,
              page: Int,
              perPage: Int): Single<RxRequestStatus<List<GRFile>>>

    /**
     * Find all your files.
     *
     * @param filters    File groups joined by comma
     * @param sortBy     Column to sort by. Can be one of the following: [SortFileBy]
     * @param textSearch Part of file name
     * @param page       Page number
     * @param perPage    Limit of records per page
     * @return Looked-for files with pagination headers
     */
    @RequestMethod
    @Rest("file-library/files?query[group]={0}&sort[{1}]={2}&query[name]={3}&page={4}&perPage={5}&query[allFolders]=true")
    fun files(filters: String,
              sortBy: SortFileBy,
              sortOrder: SortOrder,
              textSearch: String,
              page: Int,
              perPage: Int): Single<RxRequestStatus<List<GRFile>>>

    /**
     * Find all files.
     *
     * @param filters  File groups joined by comma
     * @param sortBy   Column to sort by. Can be one of the following: [SortFileBy]
     * @param folderId Can select files only from one folder with that id
     * @param page     Page number
     * @param perPage  Limit of records per page
     * @return Looked-for files with pagination headers
     */
    @RequestMethod
    @Rest("file-library/files?query[group]={0}&sort[{1}]={2}&query[folderId]={3}&page={4}&perPage={5}")
    fun filesInFolder(filters: String,
                      sortBy: SortFileBy,
                      sortOrder: SortOrder,
                      folderId: String,
                      page: Int,
                      perPage: Int): Single<RxRequestStatus<List<GRFile>>>

    /**
     * Find all files.
     *
     * @param filters    File groups joined by comma
     * @param sortBy     Column to sort by. Can be one of the following: [SortFileBy]
     * @param folderId   Can select files only from one folder with that id
     * @param textSearch Part of file name
     * @param page       Page number
     * @param perPage    Limit of records per page
     * @return Looked-for files with pagination headers
     */
    @RequestMethod
    @Rest("file-library/files?query[group]={0}&sort[{1}]={2}&query[folderId]={3}&query[name]={4}&page={5}&perPage={6}")
    fun filesInFolder(filters: String,
                      sortBy: SortFileBy,
                      sortOrder: SortOrder,
                      folderId: String,
                      textSearch: String,
                      page: Int,
                      perPage: Int): Single<RxRequestStatus<List<GRFile>>>

    /**
     * Find all your folders.
     *
     * @param sortBy  Column to sort by. Can be one of the following: [SortFileBy]
     * @param page    Page number
     * @param perPage Limit of records per page
     * @return Looked-for folders with pagination headers
     */
    @RequestMethod
    @Rest("file-library/folders?sort[{0}]={1}&page={2}&perPage={3}")
    fun folders(sortBy: SortFileBy,
                sortOrder: SortOrder,
                page: Int,
                perPage: Int): Single<RxRequestStatus<List<GRFileOrFolder.Folder>>>

    /**
     * Find all your folders.
     *
     * @param sortBy     Column to sort by. Can be one of the following: [SortFileBy]
     * @param textSearch Part of folder name
     * @param page       Page number
     * @param perPage    Limit of records per page
     * @return Looked-for folders with pagination headers
     */
    @RequestMethod
    @Rest("file-library/folders?sort[{0}]={1}&query[name]={2}&page={3}&perPage={4}")
    fun folders(sortBy: SortFileBy,
                sortOrder: SortOrder,
                textSearch: String,
                page: Int,
                perPage: Int): Single<RxRequestStatus<List<GRFileOrFolder.Folder>>>

    /**
     * There is no paging or sorting here. The result is a bare Single<Quota> rather than
     * RxRequestStatus, so no response headers reach the caller.
     */
    @RequestMethod
    @Rest("file-library/quota")
    fun getQuota(): Single<Quota>

    /**
     * The result is a single unpaged list of ExtensionsGroup. Like getQuota, it is not wrapped in
     * RxRequestStatus.
     */
    @RequestMethod
    @Rest("file-library/extensions")
    fun getAcceptableExtensions(): Single<List<ExtensionsGroup>>
}
