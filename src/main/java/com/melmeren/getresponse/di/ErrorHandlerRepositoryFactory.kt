/*
 * Builds an ErrorHandlerRepository for Koin by resolving Context from the scope.
 */
package com.melmeren.getresponse.di

import android.content.Context

import com.melmeren.getresponse.repository.ErrorHandlerRepository

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ErrorHandlerRepositoryFactory : Function2<Scope, DefinitionParameters, ErrorHandlerRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ErrorHandlerRepository {
        val context: Context = scope.get(null, null)
        // Unlike the other factories, this calls the constructor directly, so each invoke creates
        // a new repository.
        return ErrorHandlerRepository(context)
    }
}
