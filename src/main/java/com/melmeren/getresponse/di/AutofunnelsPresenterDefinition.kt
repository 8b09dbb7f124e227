/*
 * Builds the autofunnels presenter for Koin: the caller's Activity arrives as a definition
 * parameter and is forwarded only to the navigation lookup, while the other dependencies come
 * straight from the scope.
 */
package com.melmeren.getresponse.di

import android.app.Activity

import com.melmeren.getresponse.ui.autofunnels.AutofunnelsContract
import com.melmeren.getresponse.ui.autofunnels.AutofunnelsPresenter

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AutofunnelsPresenterDefinition : (Scope, DefinitionParameters) -> AutofunnelsContract.Presenter {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AutofunnelsContract.Presenter {
        // The Activity must be passed as the first definition parameter.
        val activity: Activity = parameters.component1()
        return AutofunnelsPresenter(
            navigation = scope.get { activity.toParameters() },
            data = scope.get(),
            autofunnelManager = scope.get(),
            analyticsUtils = scope.get()
        )
    }
}
