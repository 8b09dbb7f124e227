/*
 * Wraps an Activity as a parameter supplier whose invoke() builds DefinitionParameters through
 * toParameters() on each call.
 */
package com.melmeren.getresponse.di

import android.app.Activity

import org.koin.core.parameter.DefinitionParameters

internal class ActivityDefinitionParams(private val activity: Activity) : Function0<DefinitionParameters> {
    override fun invoke(): DefinitionParameters {
        return activity.toParameters()
    }
}
