/*
 * Creates the import details presenter from a Koin scope. Its only dependency is navigation, which
 * is resolved with the Activity taken from the first definition parameter.
 */
package com.melmeren.getresponse.di

import android.app.Activity
import com.melmeren.getresponse.ui.imports.details.ImportDetailsContract
import com.melmeren.getresponse.ui.imports.details.ImportDetailsPresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ImportDetailsPresenterFactory : Function2<Scope, DefinitionParameters, ImportDetailsContract.Presenter> {
  override fun invoke(scope: Scope, defParams: DefinitionParameters): ImportDetailsContract.Presenter {
    // The first definition parameter must be the Activity.
    val activity = defParams.component1<Activity>()
    val grNavigation = scope.get<GrNavigation> { activity.toParameters() }
    return ImportDetailsPresenter(grNavigation)
  }

}
