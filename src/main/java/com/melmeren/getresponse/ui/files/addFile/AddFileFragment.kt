/*
 * Shows the add-file bottom sheet, which turns each option from the presenter into a list row and
 * sends taps back to the matching presenter method. Folder creation goes through a text-input
 * dialog whose entered name goes to the presenter. Uploads use a progress dialog wrapped in a
 * Completable. While that dialog is shown, updateProgress moves its bar; cancelling or disposing
 * the Completable closes it. The parent FilesFragment is the one asked to refresh, and it also
 * supplies the screen name.
 */
package com.melmeren.getresponse.ui.files.addFile

import android.os.Bundle
import com.afollestad.materialdialogs.MaterialDialog
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.files.GRFileOrFolder
import com.melmeren.getresponse.databinding.ItemTextWithImageDefaultBinding
import com.melmeren.getresponse.ui.base.BaseBottomSheetMvpFragment
import com.melmeren.getresponse.ui.files.FilesFragment
import com.melmeren.getresponse.ui.files.addFile.AddFileContract.AddOption
import com.zalmemex.rvadapter.BindingRVAdapter
import com.zalmemex.rvadapter.TypeResolver
import com.zalmemex.rvadapter.ViewBinder
import io.reactivex.Completable
import kotlinx.android.synthetic.main.view_file_add_file_bottom_sheet.*
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class AddFileFragment : BaseBottomSheetMvpFragment<AddFileContract.View, AddFileContract.Presenter>(), AddFileContract.View {

    /**
     * Koin builds the presenter lazily and passes the hosting activity to it as a parameter.
     */
    override val presenter: AddFileContract.Presenter by inject { parametersOf(activity) }

    override val layoutId = R.layout.view_file_add_file_bottom_sheet

    private val adapter = BindingRVAdapter()

    override fun onViewBound() {
        // Binds every AddOption row to the item layout, setting its image and label from resource
        // ids.
        adapter.creators[TypeResolver(AddOption::class.java)] = ViewBinder<ItemTextWithImageDefaultBinding, AddOption>(R.layout.item_text_with_image_default) { item ->
            itemImageView.setImageResource(item.image)
            itemTextView.setText(item.text)
            // Each option is identified by its label
            root.setOnClickListener {
                // Taps are sent on by the label's resource id. An option whose text matches none
                // of these four ids is still shown, but tapping it does nothing.
                when (item.text) {
                    R.string.create_a_folder -> presenter.openCreateFolder()
                    R.string.send_file -> presenter.openSendFile()
                    R.string.send_image_or_movie -> presenter.openSendImageMovie()
                    R.string.take_a_photo -> presenter.openTakePhoto()
                }
            }
        }
        itemsList.adapter = adapter
    }

    override fun updateData(addOptions: List<AddOption>) {
        adapter.data = addOptions
    }

    override fun openCreateFolder() {
        // The entered name must be 1 to 128 characters long; on confirm it goes straight to the
        // presenter.
        MaterialDialog.Builder(context!!)
                .title(R.string.create_a_folder)
                .negativeText(R.string.cancel)
                .positiveText(R.string.create)
                .inputRange(1, 128)
                .input(R.string.folder_name, 0, { _, input ->
                    presenter.createFolder(input.toString())
                })
                .cancelable(true)
                .show()
    }

    override fun showUploadDialog(): Completable {
        // Completes when the user taps cancel or cancels the dialog; nothing here signals a
        // finished upload. The bar runs from 0 to 100.
        return Completable.create { emitter ->
            uploadDialog = MaterialDialog.Builder(context!!)
                    .progress(false, 100)
                    .title(R.string.uploading_file)
                    .negativeText(R.string.cancel)
                    .onNegative { _, _ -> emitter.onComplete() }
                    .cancelable(true)
                    .canceledOnTouchOutside(false)
                    .cancelListener { emitter.onComplete() }
                    .show()

            // Disposing the subscription closes the dialog and clears the field, so later progress
            // updates are ignored.
            emitter.setCancellable {
                uploadDialog?.dismiss()
                uploadDialog = null
            }
        }
    }

    override fun updateProgress(progress: Int) {
        // Does nothing when no upload dialog is open.
        uploadDialog?.setProgress(progress)
    }

    override fun sendRefreshToParentFragment() {
        (parentFragment as FilesFragment).presenter.onRefresh()
    }

    /**
     * Shared by showUploadDialog, which sets and clears it, and updateProgress, which reads it.
     */
    var uploadDialog: MaterialDialog? = null

    override val screenName: String
        get() = (parentFragment as? FilesFragment)?.screenName ?: ""

    companion object {
        fun create(folder: GRFileOrFolder.Folder? = null): AddFileFragment{
            val f = AddFileFragment()
            val args = Bundle()
            // Stores the target folder under the "folder" key. A null folder is stored as well.
            args.putParcelable("folder", folder)
            f.arguments = args
            return f
        }
    }
}
