/*
 * Defines the two sides of the add-file bottom sheet. The presenter supplies a list of
 * image-and-label options and reacts when one is picked. The view renders those options, asks for
 * a folder name, shows upload progress and asks its parent screen to refresh.
 */
package com.melmeren.getresponse.ui.files.addFile

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.melmeren.getresponse.ui.base.MvpPresenter
import com.melmeren.getresponse.ui.base.MvpView
import io.reactivex.Completable

interface AddFileContract {

    data class AddOption(
        @DrawableRes val image: Int,
        @StringRes val text: Int
    )

    interface View : MvpView<Presenter> {

        fun updateData(addOptions: List<AddOption>)

        fun openCreateFolder()

        fun showUploadDialog(): Completable

        fun dismiss()

        fun updateProgress(progress: Int)

        fun sendRefreshToParentFragment()

        val screenName: String
    }

    interface Presenter : MvpPresenter<View> {

        fun openSendFile()

        fun openSendImageMovie()

        fun openTakePhoto()

        fun openCreateFolder()

        fun createFolder(folderName: String)
    }

}
