/*
 * Wraps an Activity as a zero-argument function that produces Koin definition parameters when
 * invoked.
 */
package com.melmeren.getresponse.di

import android.app.Activity

import org.koin.core.parameter.DefinitionParameters

internal class ActivityParametersProvider(private val activity: Activity) : Function0<DefinitionParameters> {
    override fun invoke(): DefinitionParameters {
        return activity.toParameters()
    }
}
