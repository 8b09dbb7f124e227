/*
 * Builds the value filter step presenter for Koin; the Activity taken from the first definition
 * parameter is wrapped to resolve navigation, its only dependency.
 */
package com.melmeren.getresponse.di

import com.melmeren.getresponse.ui.contacts.filter.steps.value.AddFilterValueContract
import com.melmeren.getresponse.ui.contacts.filter.steps.value.AddFilterValuePresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AddFilterValuePresenterFactory: (Scope, DefinitionParameters) -> AddFilterValueContract.Presenter {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): AddFilterValueContract.Presenter {
        // Creates a new presenter on every call.
        return AddFilterValuePresenter(
            navigation = scope.get(parameters = AddFilterValuePresenterParams(parameters.component1()))
        )
    }

}
