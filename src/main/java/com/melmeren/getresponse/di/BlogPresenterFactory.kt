/*
 * Builds the blog presenter for Koin. The Activity from the first definition parameter feeds two
 * parameterised lookups, grNavigation and customTabsRepository, each through its own wrapper
 * class, while data, blogManager and analyticsUtils are resolved from the scope without
 * parameters.
 */
package com.melmeren.getresponse.di

import com.melmeren.getresponse.ui.blog.BlogContract
import com.melmeren.getresponse.ui.blog.BlogPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BlogPresenterFactory: (Scope, DefinitionParameters) -> BlogContract.Presenter {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): BlogContract.Presenter {
        return BlogPresenter(
            grNavigation = scope.get(parameters = BlogPresenterParams(parameters.component1())),
            customTabsRepository = scope.get(parameters = BlogCustomTabsParams(parameters.component1())),
            data = scope.get(),
            blogManager = scope.get(),
            analyticsUtils = scope.get()
        )
    }

}
