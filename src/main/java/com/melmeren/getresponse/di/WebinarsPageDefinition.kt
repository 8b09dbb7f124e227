/*
 * Creates the webinars page presenter from the same two positional parameters, resolving
 * navigation with the activity and four further dependencies from the scope by type.
 */
package com.melmeren.getresponse.di

import android.app.Activity
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.ui.webinars.page.WebinarsPageContract
import com.melmeren.getresponse.ui.webinars.page.WebinarsPagePresenter
import io.reactivex.Observable
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object WebinarsPageDefinition : Function2<Scope, DefinitionParameters, WebinarsPageContract.Presenter> {
    override operator fun invoke(
        scope: Scope, params: DefinitionParameters
    ): WebinarsPageContract.Presenter {
        val activity: Activity = params.component1()
        // If the second parameter is absent or is not an Observable, this lookup fails when the
        // definition runs.
        val obs: Observable<String> = params.component2()

        return WebinarsPagePresenter(
            scope.get<GrNavigation> {
                activity.toParameters(
                )
            },
            obs,
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
