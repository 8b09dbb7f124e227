/*
 * Koin definition function that builds an AnalyticsUtils from the scope it is resolved in and
 * ignores any definition parameters.
 */
package com.melmeren.getresponse.di

import com.melmeren.getresponse.utils.ga.AnalyticsUtils
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AnalyticsUtilsDefinition : Function2<Scope, DefinitionParameters, AnalyticsUtils> {
    override fun invoke(scope: Scope, it: DefinitionParameters): AnalyticsUtils {
        // scope.get() takes its type from the parameter of getInstance_, so it fails if that type
        // has no binding in the scope.
        return AnalyticsUtils_.getInstance_(scope.get())
    }
}
