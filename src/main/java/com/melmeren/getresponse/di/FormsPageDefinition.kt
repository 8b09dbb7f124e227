/*
 * Builds the forms page presenter for Koin: an activity and a string stream come in as positional
 * parameters, the activity parameterises the navigation lookup, and the rest is resolved from the
 * scope by type.
 */
package com.melmeren.getresponse.di

import android.app.Activity
import com.melmeren.getresponse.ui.forms.page.FormsPageContract
import com.melmeren.getresponse.ui.forms.page.FormsPagePresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import io.reactivex.Observable
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FormsPageDefinition : Function2<Scope, DefinitionParameters, FormsPageContract.Presenter> {
    override operator fun invoke(
        scope: Scope, params: DefinitionParameters
    ): FormsPageContract.Presenter {
        // Parameters are read by position, so callers must pass the activity first and the stream
        // second.
        val activity: Activity = params.component1()
        val obs: Observable<String> = params.component2()

        return FormsPagePresenter(
            scope.get<GrNavigation> {
                activity.toParameters(
                )
            },
            obs,
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
