/*
 * Creates the imports presenter. Navigation is resolved from the scope using the Activity passed
 * as the first definition parameter, and the imports repository is resolved from the same scope
 * with no parameters.
 */
package com.melmeren.getresponse.di

import android.app.Activity
import com.melmeren.getresponse.repository.ImportsRepository
import com.melmeren.getresponse.ui.imports.ImportsContract
import com.melmeren.getresponse.ui.imports.ImportsPresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ImportsPresenterFactory : Function2<Scope, DefinitionParameters, ImportsContract.Presenter> {
  override fun invoke(scope: Scope, defParams: DefinitionParameters): ImportsContract.Presenter {
    val activity = defParams.component1<Activity>()
    val grNavigation = scope.get<GrNavigation> { activity.toParameters() }
    val repository = scope.get<ImportsRepository>()
    // Arguments are positional and follow the presenter constructor.
    return ImportsPresenter(grNavigation, repository)
  }

}
