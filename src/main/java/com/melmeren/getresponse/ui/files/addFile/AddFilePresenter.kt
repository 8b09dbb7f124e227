/*
 * Backs an add-content sheet for file storage. bind reads the target folder from the extras and
 * builds the option list, so it must run before any open or create method. Gallery, file-picker
 * and camera picks come from the image capture repository and are uploaded through the files
 * repository into that folder, with progress shown until done. Every subscription is registered
 * against this presenter. Each success refreshes the parent fragment and dismisses the view.
 */
package com.melmeren.getresponse.ui.files.addFile

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.files.GRFileOrFolder
import com.melmeren.getresponse.extensions.register
import com.melmeren.getresponse.repository.FilesRepository
import com.melmeren.getresponse.repository.ImageCaptureRepository
import com.melmeren.getresponse.ui.base.BasePresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.utils.ga.AnalyticsUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File

class AddFilePresenter constructor(
        private val navigator: GrNavigation,
        private val imageCaptureRepository : ImageCaptureRepository,
        private val filesRepository: FilesRepository,
        private val analyticsUtils: AnalyticsUtils
)
    : BasePresenter<AddFileContract.View>(), AddFileContract.Presenter {

    companion object {
        const val FOLDER_KEY = "folder"
    }

    /**
     * Stays null when the extras hold no parcelable under FOLDER_KEY, and only then is the
     * create-folder option listed.
     */
    private var folder: GRFileOrFolder.Folder? = null

    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        folder = extras.getParcelable(FOLDER_KEY)
        view.updateData(mutableListOf<AddFileContract.AddOption>()
                .apply {
                    add(AddFileContract.AddOption(R.drawable.ic_image_icon, R.string.send_image_or_movie))
                    add(AddFileContract.AddOption(R.drawable.ic_document_icon, R.string.send_file))
                    add(AddFileContract.AddOption(R.drawable.ic_take_a_photo_icon, R.string.take_a_photo))
                    // With a folder in the extras the list has three options, and without one it
                    // has four.
                    if (folder == null) add(AddFileContract.AddOption(R.drawable.ic_create_folder_icon, R.string.create_a_folder))
                })
    }

    override fun openSendImageMovie() {
        // The view is cast to Fragment, so a view that is not a Fragment throws ClassCastException
        // here.
        imageCaptureRepository.captureImageFromGallery(view as Fragment)
                .doOnSuccess { analyticsUtils.sendClickUi(view.screenName, "addImageFile") }
                .flatMapObservable { uploadFileToGr(it) }
                .subscribe(this::handleFileUpload, view::handleErrorAndShowAlert)
                .register(this)
    }

    /**
     * Shared success path for every upload: the parent is refreshed before the view is dismissed.
     */
    private fun handleFileUpload(file: GRFileOrFolder.GRFile) {
        view.sendRefreshToParentFragment()
        view.dismiss()
    }

    override fun openSendFile() {
        imageCaptureRepository.captureFile(view as Fragment)
                .doOnNext { analyticsUtils.sendClickUi(view.screenName, "addFile") }
                .flatMap {
                    // The first element's name must be non-null or the !! throws; the pair's two
                    // parts go to createFile together with the current folder.
                    filesRepository.createFile(it.first.name!!, it.second, folder)
                            .takeUntil(view.showUploadDialog()
                                    .andThen(Observable.just(Unit)))
                            .distinctUntilChanged()
                            .doOnNext { status -> view.updateProgress(status.progress) }
                            .filter { status -> status.isDone }
                            .map { status -> status.result }
                            .observeOn(AndroidSchedulers.mainThread())
                }
                .subscribe(this::handleFileUpload, view::handleErrorAndShowAlert)
                .register(this)
    }

    override fun openTakePhoto() {
        imageCaptureRepository.captureImageFromCamera(view as Fragment)
                .doOnSuccess { analyticsUtils.sendClickUi(view.screenName, "addCameraImage") }
                .flatMapObservable { uploadFileToGr(it) }
                .subscribe(this::handleFileUpload, view::handleErrorAndShowAlert)
                .register(this)
    }

    /**
     * The upload stops early once the dialog from showUploadDialog completes, mapped to one
     * emission for takeUntil. Repeated equal statuses are dropped, and each new one updates
     * progress. Only done statuses pass on as their result, delivered on the main thread.
     */
    private fun uploadFileToGr(file: File): Observable<GRFileOrFolder.GRFile> {
        return filesRepository.createFile(file, folder)
                .takeUntil(view.showUploadDialog()
                        .andThen(Observable.just(Unit)))
                .distinctUntilChanged()
                .doOnNext { view.updateProgress(it.progress) }
                .filter { it.isDone }
                .map { it.result }
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun openCreateFolder() {
        view.openCreateFolder()
    }

    /**
     * Only the name is passed to createFolder. On success the files screen opens with the emitted
     * value, then the parent is refreshed and the view dismissed.
     */
    override fun createFolder(folderName: String) {
        analyticsUtils.sendClickUi(view.screenName, "addFolder")
        filesRepository.createFolder(folderName)
                .subscribe({
                    navigator.openFiles(it)
                    view.sendRefreshToParentFragment()
                    view.dismiss()
                }, view::handleErrorAndShowAlert)
                .register(this)
    }
}
