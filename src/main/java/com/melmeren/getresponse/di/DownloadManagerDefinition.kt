/*
 * Koin definition function that produces a DownloadManager through getInstance_, fed with a
 * dependency resolved from the scope.
 */
package com.melmeren.getresponse.di

import com.melmeren.getresponse.managers.DownloadManager
import com.melmeren.getresponse.managers.DownloadManager_
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DownloadManagerDefinition : Function2<Scope, DefinitionParameters, DownloadManager> {
    /**
     * The it parameters go unused, so every call depends only on what the scope can resolve.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters): DownloadManager {
        return DownloadManager_.getInstance_(scope.get())
    }
}
