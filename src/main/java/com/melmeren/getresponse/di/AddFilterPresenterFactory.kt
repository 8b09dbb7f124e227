/*
 * Builds the add filter presenter for Koin: navigation is resolved with the Activity from the
 * first definition parameter, while dataContainer and analyticsUtils come from the scope without
 * parameters.
 */
package com.melmeren.getresponse.di

import com.melmeren.getresponse.ui.contacts.filter.AddFilterContract
import com.melmeren.getresponse.ui.contacts.filter.AddFilterPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AddFilterPresenterFactory: (Scope, DefinitionParameters) -> AddFilterContract.Presenter {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): AddFilterContract.Presenter {
        // Creates a new presenter on every call.
        return AddFilterPresenter(
            navigation = scope.get(parameters = AddFilterPresenterParams(parameters.component1())),
            dataContainer = scope.get(),
            analyticsUtils = scope.get()
        )
    }

}
