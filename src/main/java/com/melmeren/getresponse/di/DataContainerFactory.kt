/*
 * Produces the DataContainer for Koin from the scope's Context through
 * DataContainer_.getInstance_.
 */
package com.melmeren.getresponse.di

import android.content.Context

import com.melmeren.getresponse.data.DataContainer
import com.melmeren.getresponse.data.DataContainer_

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DataContainerFactory : Function2<Scope, DefinitionParameters, DataContainer> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DataContainer {
        // Resolved with a null qualifier and null parameters, the same lookup the other manager
        // factories use.
        val context: Context = scope.get(null, null)
        return DataContainer_.getInstance_(context)
    }
}
