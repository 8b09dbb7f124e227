/*
 * Declares the view and presenter pair for import details; the view receives one Import to display
 * through updateData.
 */
package com.melmeren.getresponse.ui.imports.details

import com.melmeren.getresponse.api.rest.models.imports.Import
import com.melmeren.getresponse.ui.base.MvpPresenter
import com.melmeren.getresponse.ui.base.MvpView

interface ImportDetailsContract {

    interface View : MvpView<Presenter> {
        fun updateData(importData: Import)
    }

    interface Presenter : MvpPresenter<View>
}
