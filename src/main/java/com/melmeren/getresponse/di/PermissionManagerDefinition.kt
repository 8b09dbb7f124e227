/*
 * Koin definition function that yields a PermissionManager from getInstance_, with its argument
 * resolved from the given scope.
 */
package com.melmeren.getresponse.di

import com.melmeren.getresponse.managers.PermissionManager
import com.melmeren.getresponse.managers.PermissionManager_
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PermissionManagerDefinition : Function2<Scope, DefinitionParameters, PermissionManager> {
    /**
     * Nothing in it is read, and resolution fails if the inferred argument type is missing from
     * the scope.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters): PermissionManager {
        return PermissionManager_.getInstance_(scope.get())
    }
}
