/*
 * Bottom sheet that offers six fixed sort choices for files: name, creation date and size, each
 * ascending and descending. The option currently in use is read once from the arguments and drawn
 * in blue, and every other row is dark gray. Tapping a row passes that option to the parent
 * FilesFragment and then closes the sheet.
 */
package com.melmeren.getresponse.ui.files.sort

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.files.SortFileBy
import com.melmeren.getresponse.api.rest.models.sort.SortOrder
import com.melmeren.getresponse.fragments.base.BaseBottomSheetDialogFragment
import com.melmeren.getresponse.ui.files.FilesFragment
import com.melmeren.getresponse.ui.files.SortOption
import net.idik.lib.slimadapter.SlimAdapter

class FileSortSheetFragment : BaseBottomSheetDialogFragment() {

    companion object {
        /**
         * Argument key for the SortOption in use. If it is absent, no row is highlighted.
         */
        const val SORT_OPTION = "option"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.view_file_sort_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This is null when there are no arguments or no value under the key. Each row is then
        // compared with null, so every row gets the dark gray color.
        val current = arguments?.getParcelable<SortOption>(SORT_OPTION)

        // Each row's color is chosen with == against the current option. Only a row equal to it
        // turns blue.
        SlimAdapter.create()
            .register<SortOption>(R.layout.item_text_default) { option, injector ->
                injector
                    .text(R.id.itemTextView, option.name)
                    .textColor(R.id.itemTextView,
                        ContextCompat.getColor(context!!, if (current == option) R.color.blue else R.color.dark_gray))
                    .clicked(R.id.itemTextView) {
                        (parentFragment as FilesFragment).setSort(option)
                        // The sheet is dismissed only after setSort. The cast above requires this
                        // sheet to be a child of FilesFragment, or the click throws.
                        dismiss()
                    }
            }
            .updateData(listOf(
                SortOption(R.string.name_a_z, SortFileBy.NAME, SortOrder.ASC),
                SortOption(R.string.name_z_a, SortFileBy.NAME, SortOrder.DESC),
                SortOption(R.string.created_on_asc, SortFileBy.CREATED_ON, SortOrder.ASC),
                SortOption(R.string.created_on_desc, SortFileBy.CREATED_ON, SortOrder.DESC),
                SortOption(R.string.size_asc, SortFileBy.SIZE, SortOrder.ASC),
                SortOption(R.string.size_desc, SortFileBy.SIZE, SortOrder.DESC)
            ))
            .attachTo(requireView().findViewById(R.id.sortList))
    }
}
