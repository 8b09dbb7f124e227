/*
 * Resolves the Context registered in the Koin scope and returns whatever
 * AutorespondersManager_.getInstance_ yields for it.
 */
package com.melmeren.getresponse.di

import android.content.Context

import com.melmeren.getresponse.managers.AutorespondersManager
import com.melmeren.getresponse.managers.AutorespondersManager_

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AutorespondersManagerFactory : Function2<Scope, DefinitionParameters, AutorespondersManager> {
    /**
     * Matches Koin's definition signature, taking Scope and DefinitionParameters and returning the
     * manager; the parameters stay unused.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AutorespondersManager {
        val context: Context = scope.get(null, null)
        return AutorespondersManager_.getInstance_(context)
    }
}
