package com.melmeren.getresponse.di

import android.content.Context

import com.melmeren.getresponse.data.DataContainer
import com.melmeren.getresponse.data.DataContainer_

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DataContainerFactory : Function2<Scope, DefinitionParameters, DataContainer> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DataContainer {
        val context: Context = scope.get(null, null)
        // The cast fixes the return type to DataContainer and throws ClassCastException if
        // getInstance_ returns anything else.
        return DataContainer_.getInstance_(context) as DataContainer
    }
}
