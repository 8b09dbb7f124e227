/*
 * Builds the autoresponders presenter for Koin and exposes it as AutorespondersContract.Presenter,
 * so it is looked up by that contract type. The Activity from the caller's parameters goes only to
 * the navigation lookup. The other eight arguments come from the scope by type.
 */
package com.melmeren.getresponse.di

import android.app.Activity

import com.melmeren.getresponse.ui.autoresponders.AutorespondersContract
import com.melmeren.getresponse.ui.autoresponders.AutorespondersPresenter

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AutorespondersPresenterDefinition : Function2<Scope, DefinitionParameters, AutorespondersContract.Presenter> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AutorespondersContract.Presenter {
        // Navigation gets its parameters from ActivityParametersProvider instead of a
        // presenter-specific Params class. Like the other definitions, it needs the Activity as
        // the first parameter.
        return AutorespondersPresenter(
            navigation = scope.get(parameters = ActivityParametersProvider(parameters.component1<Activity>())),
            data = scope.get(),
            campaignsManager = scope.get(),
            autorespondersManager = scope.get(),
            downloadManager = scope.get(),
            permissionManager = scope.get(),
            analyticsUtils = scope.get(),
            connection = scope.get(),
            toastUtils = scope.get()
        )
    }
}
