/*
 * Keeps one Activity and, on each invoke, returns the definition parameters produced by its
 * toParameters call.
 */
package com.melmeren.getresponse.di

import android.app.Activity

import org.koin.core.parameter.DefinitionParameters

internal class ActivityParametersProvider2(private val activity: Activity) : Function0<DefinitionParameters> {
    override fun invoke(): DefinitionParameters {
        return activity.toParameters()
    }
}
