/*
 * Koin definition function that calls the FilesRepository constructor directly, so each invocation
 * makes a new object.
 */
package com.melmeren.getresponse.di

import com.melmeren.getresponse.repository.FilesRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FilesRepositoryDefinition : Function2<Scope, DefinitionParameters, FilesRepository> {
    /**
     * The single constructor argument is resolved from the scope, and the definition parameters
     * are ignored.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters): FilesRepository {
        return FilesRepository(scope.get())
    }
}
