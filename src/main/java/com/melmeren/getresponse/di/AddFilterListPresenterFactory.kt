/*
 * Supplies Koin with a builder for the list filter step presenter, whose only dependency,
 * navigation, is resolved using the Activity passed as the first definition parameter.
 */
package com.melmeren.getresponse.di

import com.melmeren.getresponse.ui.contacts.filter.steps.list.AddFilterListContract
import com.melmeren.getresponse.ui.contacts.filter.steps.list.AddFilterListPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AddFilterListPresenterFactory: (Scope, DefinitionParameters) -> AddFilterListContract.Presenter {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): AddFilterListContract.Presenter {
        // Creates a new presenter on every call.
        return AddFilterListPresenter(
            navigation = scope.get(parameters = AddFilterListPresenterParams(parameters.component1()))
        )
    }

}
