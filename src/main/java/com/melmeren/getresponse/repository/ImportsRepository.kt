/*
 * Pages through imports newest first and adds each loaded page to one list, which every getImports
 * call returns in full. On each success, the page number and the has-more flag advance based on
 * the total-pages header. clearState resets to page one and an empty list.
 */
package com.melmeren.getresponse.repository

import com.melmeren.getresponse.api.rest.models.imports.Import
import com.melmeren.getresponse.api.rest.models.imports.SortImportBy
import com.melmeren.getresponse.api.rest.models.sort.SortOrder
import com.melmeren.getresponse.api.rest.utils.HeadersUtils
import com.melmeren.getresponse.connection.Connection
import io.reactivex.Single

class ImportsRepository(
        private val connection: Connection
) {

    private var downloadImports = true
    private var page = 1
    private var items: List<Import> = listOf()

    fun getImports(): Single<List<Import>> = connection.api.imports(SortImportBy.CREATED_ON, SortOrder.DESC, page)
            .doOnSuccess {
                val headersUtils = HeadersUtils(it.headers)
                // For example, after loading page 3 of 3, 3 > 3 is false, so hasNextPage turns
                // false and page moves on to 4.
                downloadImports = headersUtils.totalPages > page
                page += 1
            }
            .map { it.result }
            .doOnSuccess {
                items += it
            }
            .map { items }

    fun getItems() = items

    fun hasNextPage() = downloadImports

    fun clearState() {
        downloadImports = true
        page = 1
        items = listOf()
    }

}
