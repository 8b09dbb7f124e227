/*
 * Drives the imports list by sending every load request through one subject to the repository,
 * then pushing the repository's items and next-page flag back to the view. Bind and scroll paging
 * send false, while a refresh sends true to clear repository state first.
 */
package com.melmeren.getresponse.ui.imports

import android.os.Bundle
import com.melmeren.getresponse.api.rest.models.imports.Import
import com.melmeren.getresponse.extensions.register
import com.melmeren.getresponse.repository.ImportsRepository
import com.melmeren.getresponse.ui.base.BasePresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import io.reactivex.subjects.PublishSubject

class ImportsPresenter(
    private val navigator: GrNavigation,
    private val importsRepository: ImportsRepository
) : BasePresenter<ImportsContract.View>(), ImportsContract.Presenter {

    // Emits true to reload from scratch, false to fetch the next page
    private val downloadSubject = PublishSubject.create<Boolean>()

    /**
     * The subscription must exist before the first emission, since a PublishSubject does not
     * replay earlier values.
     */
    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        observeDownloadSubject()

        downloadSubject.onNext(false)
    }

    private fun observeDownloadSubject() {
        downloadSubject
            .switchMap {
                if (it) importsRepository.clearState()
                importsRepository.getImports()
                        .toObservable()
                        .onErrorReturn { importsRepository.getItems() }
            }
            .subscribe(
                { list -> view.showItems(list, importsRepository.hasNextPage()) },
                {  }
            )
            .register(this)
    }

    override fun onImportClicked(item: Import) {
        navigator.openImportDetails(item)
    }

    override fun onRefresh() {
        downloadSubject.onNext(true)
    }

    override fun downloadNextPage() {
        downloadSubject.onNext(false)
    }

    override fun openImportDetails(item: Import) {
        navigator.openImportDetails(item)
    }

}
