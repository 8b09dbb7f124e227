/*
 * A bottom sheet for choosing which file types a list shows. It reads its starting state from its
 * arguments and ticks the type boxes to match. It keeps an "all" box and the show button in step
 * with the type boxes, and sends a click event each time a box is turned on. Pressing show hands a
 * new Filters built from the boxes to the parent FilesFragment, so the sheet must be opened as a
 * child of that fragment.
 */
package com.melmeren.getresponse.ui.files.filter

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.google.android.material.button.MaterialButton
import com.melmeren.getresponse.R
import com.melmeren.getresponse.fragments.base.BaseBottomSheetDialogFragment
import com.melmeren.getresponse.ui.files.FilesFragment
import com.melmeren.getresponse.ui.files.Filters
import com.melmeren.getresponse.utils.ga.AnalyticsUtils
import com.jakewharton.rxbinding3.widget.checkedChanges
import io.reactivex.Observable
import org.koin.android.ext.android.inject

class FileFilterSheetFragment : BaseBottomSheetDialogFragment() {

    /**
     * Resolved lazily through Koin on first use, which here is the first analytics event.
     */
    private val analytics: AnalyticsUtils by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.view_file_filter_bottom_sheet, container, false)
    }

    /**
     * The Disposable from subscribe is not kept, so the subscription is never disposed by this
     * fragment.
     */
    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments the folders box is hidden and every type starts from a default
        // Filters().
        val showFolders = arguments?.getBoolean(SHOW_FOLDERS, false) ?: false
        val filters = arguments?.getParcelable<Filters>(FILTERS) ?: Filters()

        // A hidden folders box still gets its checked state on the next line and still goes into
        // the Filters sent on show; only the any/all checks below leave it out.
        requireView().findViewById<CheckBox>(R.id.foldersCheckBox).visibility = if (showFolders) View.VISIBLE else View.GONE
        requireView().findViewById<CheckBox>(R.id.imagesCheckBox).isChecked = filters.images
        requireView().findViewById<CheckBox>(R.id.videosCheckBox).isChecked = filters.videos
        requireView().findViewById<CheckBox>(R.id.documentsCheckBox).isChecked = filters.documents
        requireView().findViewById<CheckBox>(R.id.audioCheckBox).isChecked = filters.audio
        requireView().findViewById<CheckBox>(R.id.foldersCheckBox).isChecked = filters.folders

        // Set by the subscriber around its own write to the "all" box, so that write does not push
        // its value onto every type box.
        var skipNextChange = false
        // A user toggle copies the new state to each type box, and each copy fires the subscriber.
        // Partway through it may briefly untick "all" under the skip flag. After the last box is
        // set it ticks "all" again when every visible box is checked.
        requireView().findViewById<CheckBox>(R.id.allCheckBox).setOnCheckedChangeListener { _, isChecked ->
            if (!skipNextChange) {
                // Only turning "all" on is reported; clearing it sends nothing.
                if (isChecked) {
                    sendClickAnalytics("typeAll")
                }
                requireView().findViewById<CheckBox>(R.id.imagesCheckBox).isChecked = isChecked
                requireView().findViewById<CheckBox>(R.id.videosCheckBox).isChecked = isChecked
                requireView().findViewById<CheckBox>(R.id.documentsCheckBox).isChecked = isChecked
                requireView().findViewById<CheckBox>(R.id.audioCheckBox).isChecked = isChecked
                requireView().findViewById<CheckBox>(R.id.foldersCheckBox).isChecked = isChecked
            }
            // Cleared after every call, so a skip covers just one change.
            skipNextChange = false
        }

        // startWith emits once on subscribe, so the button and the "all"
        // box are brought in line with the restored filters right away.
        Observable.merge(
                listOf(
                        requireView().findViewById<CheckBox>(R.id.imagesCheckBox).checkedChanges()
                                .skipInitialValue().doOnNext { if (it) sendClickAnalytics("typeImages") },
                        requireView().findViewById<CheckBox>(R.id.videosCheckBox).checkedChanges()
                                .skipInitialValue().doOnNext { if (it) sendClickAnalytics("typeVideos") },
                        requireView().findViewById<CheckBox>(R.id.documentsCheckBox).checkedChanges()
                                .skipInitialValue().doOnNext { if (it) sendClickAnalytics("typeDocuments") },
                        requireView().findViewById<CheckBox>(R.id.audioCheckBox).checkedChanges()
                                .skipInitialValue().doOnNext { if (it) sendClickAnalytics("typeAudios") },
                        requireView().findViewById<CheckBox>(R.id.foldersCheckBox).checkedChanges()
                                .skipInitialValue().doOnNext { if (it) sendClickAnalytics("typeFolders") }
                )
        ).startWith(true)
                .subscribe({
                    // Example: all five are ticked and the user clears images. "All" must become
                    // false, and without this flag the listener would clear the other four boxes
                    // too.
                    skipNextChange = true

                    // The button is disabled while no visible type box is ticked, so an empty
                    // filter cannot be applied.
                    requireView().findViewById<MaterialButton>(R.id.showButton).isEnabled = isAnyCheckboxChecked(showFolders)

                    // setChecked calls the listener only when the value actually changes.
                    requireView().findViewById<CheckBox>(R.id.allCheckBox).isChecked = isAllCheckboxChecked(showFolders)

                    skipNextChange = false
                }, {
                    // errors are ignored
                })

        // Builds Filters from the boxes in the order images, videos, documents, audio, folders.
        requireView().findViewById<MaterialButton>(R.id.showButton).setOnClickListener {
            dismiss()

            sendClickAnalytics("showResults")

            (parentFragment as FilesFragment).setFilters(Filters(
                    requireView().findViewById<CheckBox>(R.id.imagesCheckBox).isChecked,
                    requireView().findViewById<CheckBox>(R.id.videosCheckBox).isChecked,
                    requireView().findViewById<CheckBox>(R.id.documentsCheckBox).isChecked,
                    requireView().findViewById<CheckBox>(R.id.audioCheckBox).isChecked,
                    requireView().findViewById<CheckBox>(R.id.foldersCheckBox).isChecked
            ))
        }
    }

    /**
     * Reports under the parent's screen name; the cast throws if the parent is not a
     * FilesFragment.
     */
    private fun sendClickAnalytics(label: String) = analytics.sendClickUi((parentFragment as FilesFragment).screenName, label)

    /**
     * Folders counts only when its box is shown. Example: with folders hidden and only folders
     * ticked, this returns false.
     */
    private fun isAnyCheckboxChecked(showFolders: Boolean): Boolean {
        if (showFolders) {
            return requireView().findViewById<CheckBox>(R.id.imagesCheckBox).isChecked
                    || requireView().findViewById<CheckBox>(R.id.videosCheckBox).isChecked
                    || requireView().findViewById<CheckBox>(R.id.documentsCheckBox).isChecked
                    || requireView().findViewById<CheckBox>(R.id.audioCheckBox).isChecked
                    || requireView().findViewById<CheckBox>(R.id.foldersCheckBox).isChecked
        } else {
            return requireView().findViewById<CheckBox>(R.id.imagesCheckBox).isChecked
                    || requireView().findViewById<CheckBox>(R.id.videosCheckBox).isChecked
                    || requireView().findViewById<CheckBox>(R.id.documentsCheckBox).isChecked
                    || requireView().findViewById<CheckBox>(R.id.audioCheckBox).isChecked

        }
    }

    /**
     * Example: with folders hidden, four ticked type boxes are enough for true, whatever the
     * folders box holds.
     */
    private fun isAllCheckboxChecked(showFolders: Boolean): Boolean {
        if (showFolders) {
            return requireView().findViewById<CheckBox>(R.id.imagesCheckBox).isChecked
                    && requireView().findViewById<CheckBox>(R.id.videosCheckBox).isChecked
                    && requireView().findViewById<CheckBox>(R.id.documentsCheckBox).isChecked
                    && requireView().findViewById<CheckBox>(R.id.audioCheckBox).isChecked
                    && requireView().findViewById<CheckBox>(R.id.foldersCheckBox).isChecked
        } else {
            return requireView().findViewById<CheckBox>(R.id.imagesCheckBox).isChecked
                    && requireView().findViewById<CheckBox>(R.id.videosCheckBox).isChecked
                    && requireView().findViewById<CheckBox>(R.id.documentsCheckBox).isChecked
                    && requireView().findViewById<CheckBox>(R.id.audioCheckBox).isChecked
        }
    }

    /**
     * Argument keys: SHOW_FOLDERS holds a Boolean and FILTERS holds a parcelable Filters.
     */
    companion object {
        const val SHOW_FOLDERS = "show_folders"
        const val FILTERS = "filters"
    }
}
