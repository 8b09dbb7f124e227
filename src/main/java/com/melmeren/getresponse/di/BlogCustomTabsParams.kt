/*
 * Hands an Activity to Koin, through toParameters, when resolving the blog presenter's
 * customTabsRepository.
 */
package com.melmeren.getresponse.di

import android.app.Activity
import org.koin.core.parameter.DefinitionParameters

internal class BlogCustomTabsParams(private val activity: Activity) : () -> DefinitionParameters {
    override fun invoke(): DefinitionParameters {
        return activity.toParameters()
    }
}
