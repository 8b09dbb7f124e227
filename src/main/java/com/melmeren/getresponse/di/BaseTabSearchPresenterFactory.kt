/*
 * Koin factory that builds a BaseTabSearchPresenter from the scope's AnalyticsUtils and ignores
 * any definition parameters passed in.
 */
package com.melmeren.getresponse.di

import com.melmeren.getresponse.ui.base_tab_search.BaseTabSearchPresenter
import com.melmeren.getresponse.utils.ga.AnalyticsUtils

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BaseTabSearchPresenterFactory : Function2<Scope, DefinitionParameters, BaseTabSearchPresenter> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): BaseTabSearchPresenter {
        // Resolves AnalyticsUtils by type with no qualifier, so Koin fails here if no such
        // definition is registered.
        return BaseTabSearchPresenter(
            scope.get<AnalyticsUtils>()
        )
    }
}
