/*
 * Holds the current sort option, filters and grid-or-list display mode in BehaviorSubjects, so
 * each new subscriber gets the latest value at once and then every later change. Sort and filters
 * live only in memory and start at name ascending and a default Filters. The grid flag is read
 * from Settings_ and written back to it.
 */
package com.melmeren.getresponse.repository

import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.files.SortFileBy
import com.melmeren.getresponse.api.rest.models.sort.SortOrder
import com.melmeren.getresponse.data.settings.Settings_
import com.melmeren.getresponse.ui.files.Filters
import com.melmeren.getresponse.ui.files.SortOption
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class FilesViewStateRepository(
        private val settings: Settings_
) {

    private val sortOptionSubject: BehaviorSubject<SortOption> =
            BehaviorSubject.createDefault(SortOption(R.string.name_a_z, SortFileBy.NAME, SortOrder.ASC))

    private val filtersSubject: BehaviorSubject<Filters> =
            BehaviorSubject.createDefault(Filters())

    /**
     * Settings_ is read once here; after that this private subject changes only through
     * toggleDisplayAsGridValue.
     */
    private val displayAsGridSubject: BehaviorSubject<Boolean> =
            BehaviorSubject.createDefault(settings.showGridInsteadOfList().get())

    fun setSortOption(sortOption: SortOption) {
        sortOptionSubject.onNext(sortOption)
    }

    fun observeSort(): Observable<SortOption> = sortOptionSubject

    fun setFilters(filters: Filters) {
        filtersSubject.onNext(filters)
    }

    fun observeFilters(): Observable<Filters> = filtersSubject

    /**
     * Flips the stored preference and saves it, then emits the re-read stored value to observers
     * and returns the flipped value.
     */
    fun toggleDisplayAsGridValue(): Boolean {
        val newValue = !settings.showGridInsteadOfList().get()
        settings.showGridInsteadOfList().put(newValue)
        displayAsGridSubject.onNext(settings.showGridInsteadOfList().get())
        return newValue
    }

    fun observeDisplayAsGridSubject(): Observable<Boolean> {
        return displayAsGridSubject
    }

}
