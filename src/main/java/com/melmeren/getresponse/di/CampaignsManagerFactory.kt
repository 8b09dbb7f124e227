/*
 * Creates the CampaignsManager that Koin hands out, built from the scope's Context via
 * CampaignsManager_.getInstance_.
 */
package com.melmeren.getresponse.di

import android.content.Context

import com.melmeren.getresponse.managers.CampaignsManager
import com.melmeren.getresponse.managers.CampaignsManager_

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CampaignsManagerFactory : Function2<Scope, DefinitionParameters, CampaignsManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CampaignsManager {
        // The Context lookup has no qualifier, so the scope needs a plain Context definition for
        // this to resolve.
        val context: Context = scope.get(null, null)
        return CampaignsManager_.getInstance_(context)
    }
}
