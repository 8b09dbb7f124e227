/*
 * Supplies Koin with a builder for the date filter step presenter; the Activity passed as the
 * first definition parameter is used only to resolve navigation.
 */
package com.melmeren.getresponse.di

import com.melmeren.getresponse.ui.contacts.filter.steps.date.AddFilterDateContract
import com.melmeren.getresponse.ui.contacts.filter.steps.date.AddFilterDatePresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AddFilterDatePresenterFactory: (Scope, DefinitionParameters) -> AddFilterDateContract.Presenter {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): AddFilterDateContract.Presenter {
        // Creates a new presenter on every call; campaignsManager is resolved from the scope with
        // no parameters.
        return AddFilterDatePresenter(
            navigation = scope.get(parameters = AddFilterDatePresenterParams(parameters.component1())),
            campaignsManager = scope.get()
        )
    }

}
