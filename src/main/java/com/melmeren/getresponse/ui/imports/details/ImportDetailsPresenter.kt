/*
 * Reads the Import passed in the screen's extras and hands it to the view once, each time bind is
 * called.
 */
package com.melmeren.getresponse.ui.imports.details

import android.os.Bundle
import com.melmeren.getresponse.api.rest.models.imports.Import
import com.melmeren.getresponse.ui.base.BasePresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation

class ImportDetailsPresenter(private val navigator: GrNavigation)
    : BasePresenter<ImportDetailsContract.View>(), ImportDetailsContract.Presenter {

    override fun bind(extras: Bundle, savedInstanceState: Bundle?) {
        // A missing entry under IMPORT_KEY throws NullPointerException here instead of showing an
        // empty screen.
        view.updateData(
                extras.getParcelable<Import>(IMPORT_KEY) ?: throw NullPointerException()
        )
    }

    companion object {
        const val IMPORT_KEY = "import"
    }
}
