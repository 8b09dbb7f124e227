/*
 * Hands an Activity to Koin, through toParameters, when resolving the other-app presenter's
 * navigation.
 */
package com.melmeren.getresponse.di

import android.app.Activity
import org.koin.core.parameter.DefinitionParameters

internal class OtherAppPresenterParams(private val activity: Activity) : () -> DefinitionParameters {
    override fun invoke(): DefinitionParameters {
        return activity.toParameters()
    }
}
