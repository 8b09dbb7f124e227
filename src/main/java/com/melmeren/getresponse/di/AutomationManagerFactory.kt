/*
 * Koin definition function that produces an AutomationManager from the scope's Context.
 */
package com.melmeren.getresponse.di

import android.content.Context

import com.melmeren.getresponse.managers.AutomationManager
import com.melmeren.getresponse.managers.AutomationManager_

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AutomationManagerFactory : Function2<Scope, DefinitionParameters, AutomationManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AutomationManager {
        // Context is fetched unqualified from the same scope; invoke's parameters are not
        // consulted, so per-call arguments cannot change the result.
        val context: Context = scope.get(null, null)
        return AutomationManager_.getInstance_(context)
    }
}
