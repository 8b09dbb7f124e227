/*
 * Supplies DefinitionParameters built from the held Activity via toParameters(), for the
 * navigation lookup in OpenedContactListPresenterDefinition.
 */
package com.melmeren.getresponse.di

import android.app.Activity

import org.koin.core.parameter.DefinitionParameters

internal class OpenedContactListPresenterParams(private val activity: Activity) : Function0<DefinitionParameters> {
    override fun invoke(): DefinitionParameters {
        return activity.toParameters()
    }
}
