/*
 * Builds the add-file presenter for a Koin definition. The caller passes the Activity as the first
 * definition parameter, and the factory resolves everything else from the given scope. Navigation
 * and image capture are resolved with the activity as their own parameters; the files repository
 * and analytics come from the scope without parameters.
 */
package com.melmeren.getresponse.di

import android.app.Activity
import com.melmeren.getresponse.repository.FilesRepository
import com.melmeren.getresponse.repository.ImageCaptureRepository
import com.melmeren.getresponse.ui.files.addFile.AddFileContract
import com.melmeren.getresponse.ui.files.addFile.AddFilePresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.utils.ga.AnalyticsUtils
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AddFilePresenterFactory : Function2<Scope, DefinitionParameters, AddFileContract.Presenter> {
  override fun invoke(scope: Scope, defParams: DefinitionParameters): AddFileContract.Presenter {
    val activity = defParams.component1<Activity>()
    // Passes the activity on as the parameters of this nested lookup; the image capture lookup
    // below does the same.
    val grNavigation = scope.get<GrNavigation> { activity.toParameters() }
    val imageCaptureRepository = scope.get<ImageCaptureRepository> { activity.toParameters() }
    val filesRepository = scope.get<FilesRepository>()
    val analyticsUtils = scope.get<AnalyticsUtils>()
    return AddFilePresenter(grNavigation, imageCaptureRepository, filesRepository, analyticsUtils)
  }

}
