package com.melmeren.getresponse.di

import android.app.Activity
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf

/**
 * Makes this activity parameter 0, which the factories read as view.
 */
fun Activity.toParameters(): DefinitionParameters {
    return parametersOf(this)
}
