/*
 * Mirrors the forms definition for the landing pages presenter; the object is a function of scope
 * and parameters, so it fits where Koin expects a definition lambda.
 */
package com.melmeren.getresponse.di

import android.app.Activity
import com.melmeren.getresponse.ui.landing_pages.page.LandingPagesPageContract
import com.melmeren.getresponse.ui.landing_pages.page.LandingPagesPagePresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import io.reactivex.Observable
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LandingPagesPageDefinition : Function2<Scope, DefinitionParameters, LandingPagesPageContract.Presenter> {
    override operator fun invoke(
        scope: Scope, params: DefinitionParameters
    ): LandingPagesPageContract.Presenter{
        val activity: Activity = params.component1()
        val obs: Observable<String> = params.component2()
        return LandingPagesPagePresenter(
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
