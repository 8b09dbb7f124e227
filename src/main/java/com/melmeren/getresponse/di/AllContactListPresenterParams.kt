/*
 * Supplies DefinitionParameters built from the held Activity via toParameters(), shaped as the
 * no-argument function that scope.get accepts for parameters.
 */
package com.melmeren.getresponse.di

import android.app.Activity

import org.koin.core.parameter.DefinitionParameters

internal class AllContactListPresenterParams(private val activity: Activity) : Function0<DefinitionParameters> {
    override fun invoke(): DefinitionParameters {
        return activity.toParameters()
    }
}
