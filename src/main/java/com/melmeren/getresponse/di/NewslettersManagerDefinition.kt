/*
 * Koin definition function that obtains a NewslettersManager from getInstance_, passing it one
 * dependency taken from the scope.
 */
package com.melmeren.getresponse.di

import com.melmeren.getresponse.managers.NewslettersManager
import com.melmeren.getresponse.managers.NewslettersManager_
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NewslettersManagerDefinition : Function2<Scope, DefinitionParameters, NewslettersManager> {
    /**
     * The definition parameters are ignored, and the argument's type is inferred from getInstance_
     * for scope.get().
     */
    override fun invoke(scope: Scope, it: DefinitionParameters): NewslettersManager {
        return NewslettersManager_.getInstance_(scope.get())
    }
}
