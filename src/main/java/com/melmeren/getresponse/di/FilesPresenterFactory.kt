/*
 * Builds the files presenter for Koin. Only navigator is resolved with parameters, using the
 * Activity from the first definition parameter; the other seven dependencies, from context to
 * settings, come from the scope without parameters.
 */
package com.melmeren.getresponse.di

import com.melmeren.getresponse.ui.files.FilesContract
import com.melmeren.getresponse.ui.files.FilesPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FilesPresenterFactory: (Scope, DefinitionParameters) -> FilesContract.Presenter {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): FilesContract.Presenter {
        // Creates a new presenter on every call.
        return FilesPresenter(
            navigator = scope.get(parameters = FilesPresenterParams(parameters.component1())),
            context = scope.get(),
            filesRepository = scope.get(),
            filesViewStateRepository = scope.get(),
            downloadFilesManager = scope.get(),
            toastUtils = scope.get(),
            analyticsUtils = scope.get(),
            settings = scope.get()
        )
    }

}
