/*
 * Builds the other-app presenter for Koin: navigation is resolved with the Activity from the first
 * definition parameter, and beamAppRepository from the scope without parameters.
 */
package com.melmeren.getresponse.di

import com.melmeren.getresponse.ui.otherApps.OtherAppContract
import com.melmeren.getresponse.ui.otherApps.OtherAppPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OtherAppPresenterFactory: (Scope, DefinitionParameters) -> OtherAppContract.Presenter {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): OtherAppContract.Presenter {
        // Creates a new presenter on every call.
        return OtherAppPresenter(
            navigation = scope.get(parameters = OtherAppPresenterParams(parameters.component1())),
            beamAppRepository = scope.get()
        )
    }

}
