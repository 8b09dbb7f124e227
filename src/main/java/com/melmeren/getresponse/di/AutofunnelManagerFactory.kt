/*
 * Supplies Koin with an AutofunnelManager by resolving the Android Context from the scope and
 * passing it to AutofunnelManager_.getInstance_.
 */
package com.melmeren.getresponse.di

import android.content.Context

import com.melmeren.getresponse.managers.AutofunnelManager
import com.melmeren.getresponse.managers.AutofunnelManager_

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AutofunnelManagerFactory : Function2<Scope, DefinitionParameters, AutofunnelManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AutofunnelManager {
        // Looks up Context with no qualifier and no parameters; the caller's DefinitionParameters
        // go unused.
        val context: Context = scope.get(null, null)
        return AutofunnelManager_.getInstance_(context)
    }
}
