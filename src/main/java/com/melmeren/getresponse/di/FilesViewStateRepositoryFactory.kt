/*
 * Builds a FilesViewStateRepository for Koin from the Settings_ instance held in the scope rather
 * than from a Context.
 */
package com.melmeren.getresponse.di

import com.melmeren.getresponse.data.settings.Settings_
import com.melmeren.getresponse.repository.FilesViewStateRepository

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FilesViewStateRepositoryFactory : Function2<Scope, DefinitionParameters, FilesViewStateRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FilesViewStateRepository {
        // The lookup targets Settings_ itself, so a definition for that exact type has to exist in
        // the scope.
        val settings: Settings_ = scope.get(null, null)
        return FilesViewStateRepository(settings)
    }
}
