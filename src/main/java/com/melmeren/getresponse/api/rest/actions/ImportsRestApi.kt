package com.melmeren.getresponse.api.rest.actions

import com.github.kubatatami.judonetworking.adapters.RxRequestStatus
import com.github.kubatatami.judonetworking.annotations.ApiKeyRequired
import com.github.kubatatami.judonetworking.annotations.LocalCache
import com.github.kubatatami.judonetworking.annotations.RequestMethod
import com.github.kubatatami.judonetworking.controllers.raw.RawRestController.Rest
import com.melmeren.getresponse.api.rest.models.imports.Import
import com.melmeren.getresponse.api.rest.models.imports.SortImportBy
import com.melmeren.getresponse.api.rest.models.sort.SortOrder

import io.reactivex.Single

@ApiKeyRequired
interface ImportsRestApi {

    /**
     * Find all import tasks.
     *
     * @param sortBy Column to sort by. Can be one of the following: [SortImportBy]
     * @param page Page number
     * @return All imports
     */
    @RequestMethod(id = 23)
    @Rest("imports?sort[{0}]={1}&page={2}")
    @LocalCache
    fun imports(sortBy: SortImportBy,
                sortOrder: SortOrder,
                page: Int): Single<RxRequestStatus<List<Import>>>
}
