/*
 * Builds the autofunnel details presenter for Koin. Only navigation depends on the call, resolved
 * with the Activity from the first definition parameter; autofunnelManager, analyticsUtils and
 * both beam repositories come from the scope without parameters.
 */
package com.melmeren.getresponse.di

import com.melmeren.getresponse.ui.autofunnels.details.AutofunnelDetailsContract
import com.melmeren.getresponse.ui.autofunnels.details.AutofunnelDetailsPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AutofunnelDetailsPresenterFactory: (Scope, DefinitionParameters) -> AutofunnelDetailsContract.Presenter {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): AutofunnelDetailsContract.Presenter {
        // Creates a new presenter on every call.
        return AutofunnelDetailsPresenter(
            navigation = scope.get(parameters = AutofunnelDetailsPresenterParams(parameters.component1())),
            autofunnelManager = scope.get(),
            analyticsUtils = scope.get(),
            beamApiRepository = scope.get(),
            beamAppRepository = scope.get()
        )
    }

}
