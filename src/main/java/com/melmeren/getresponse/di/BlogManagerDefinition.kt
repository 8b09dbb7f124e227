/*
 * Koin definition function that returns a BlogManager, getting its one dependency from the scope
 * it is resolved in.
 */
package com.melmeren.getresponse.di

import com.melmeren.getresponse.managers.BlogManager
import com.melmeren.getresponse.managers.BlogManager_
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BlogManagerDefinition : Function2<Scope, DefinitionParameters, BlogManager> {
    /**
     * The definition parameters in it are never read, so values passed at injection time are
     * dropped.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters): BlogManager {
        return BlogManager_.getInstance_(scope.get())
    }
}
