/*
 * Hands an Activity to Koin, through toParameters, when resolving the blog presenter's
 * grNavigation.
 */
package com.melmeren.getresponse.di

import android.app.Activity
import org.koin.core.parameter.DefinitionParameters

internal class BlogPresenterParams(private val activity: Activity) : () -> DefinitionParameters {
    override fun invoke(): DefinitionParameters {
        return activity.toParameters()
    }
}
