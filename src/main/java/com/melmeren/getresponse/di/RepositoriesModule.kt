package com.melmeren.getresponse.di

import com.melmeren.getresponse.connection.BeamApiRepository
import com.melmeren.getresponse.connection.Connection
import com.melmeren.getresponse.data.DataContainer
import com.melmeren.getresponse.data.settings.Settings_
import com.melmeren.getresponse.managers.AutofunnelManager
import com.melmeren.getresponse.managers.AutomationManager
import com.melmeren.getresponse.managers.AutorespondersManager
import com.melmeren.getresponse.managers.BlogManager
import com.melmeren.getresponse.managers.CampaignsManager
import com.melmeren.getresponse.managers.ContactsManager
import com.melmeren.getresponse.managers.DownloadFilesManager
import com.melmeren.getresponse.managers.DownloadManager
import com.melmeren.getresponse.managers.FormsManager
import com.melmeren.getresponse.managers.LandingPagesManager
import com.melmeren.getresponse.managers.NewslettersManager
import com.melmeren.getresponse.managers.PermissionManager
import com.melmeren.getresponse.managers.WebinarsManager
import com.melmeren.getresponse.repository.BeamAppRepository
import com.melmeren.getresponse.repository.ContactsRepository
import com.melmeren.getresponse.repository.DashboardItemsRepository
import com.melmeren.getresponse.repository.ErrorHandlerRepository
import com.melmeren.getresponse.repository.FilesRepository
import com.melmeren.getresponse.repository.FilesViewStateRepository
import com.melmeren.getresponse.repository.ImportsRepository
import com.melmeren.getresponse.utils.android.ToastUtils
import com.melmeren.getresponse.utils.contacts.ContactsStatsUtils
import com.melmeren.getresponse.utils.ga.AnalyticsUtils
import com.melmeren.getresponse.utils.ui.VectorDrawableUtils
import com.melmeren.getresponse.views.NumberFormatter

import okhttp3.OkHttpClient

import org.koin.core.module.Module

/**
 * Each get() is resolved by the constructor parameter's type only when that instance is first
 * built, so the order of these lines does not matter, and a type with no definition fails at that
 * moment rather than when the module loads.
 */
private object RepositoriesModule : (Module) -> Unit {
    /**
     * Definitions under single share one instance for the container's lifetime; those under
     * factory build a new instance on every request.
     */
    override fun invoke(module: Module) {
        // Managers
        module.single { NewslettersManager(get(), get()) }
        module.single { LandingPagesManager(get(), get()) }
        module.single { AutofunnelManager(get(), get()) }
        module.single { AutorespondersManager(get(), get(), get(), get()) }
        module.single { AutomationManager(get(), get()) }
        module.single { DownloadManager(get(), get()) }
        module.single { CampaignsManager(get(), get()) }
        module.single { DownloadFilesManager(get(), get()) }

        module.single { BlogManager(get(), get()) }
        module.single { WebinarsManager(get()) }
        module.single { FormsManager(get()) }
        module.single { ContactsManager(get(), get()) }

        // Utils
        module.single { ToastUtils(get()) }
        module.single { AnalyticsUtils(get()) }
        module.single { PermissionManager(get()) }
        module.single { ContactsStatsUtils(get()) }

        // Repositories
        module.factory { ImportsRepository(get()) }
        // FilesRepository is a factory, so each consumer gets its own copy.
        // FilesViewStateRepository below is shared by all of them.
        module.factory { FilesRepository(get()) }
        module.single { FilesViewStateRepository() }
        module.single { DataContainer(get(), get(), get(), get(), get(), get(), get())}
        module.single { Connection(get(), get(), get(), get(), get(), get()) }
        module.single { NumberFormatter() }
        module.single { VectorDrawableUtils() }

        module.single { DashboardItemsRepository(get())}
        module.single { ContactsRepository(get(), get()) }

        // Beam
        module.single { BeamApiRepository(get(), get(), get(), get()) }
        module.single { BeamAppRepository(get(), get(), get(), get()) }

        // Config
        module.single<OkHttpClient> { config.networkSettings.prepareOkHttp() }
        // The explicit type argument registers this under Settings_, which is the type the get()
        // lookups elsewhere ask for.
        module.single<Settings_> { config.settings }

        // Errors
        module.single { ErrorHandlerRepository(context = get(), utils = get()) }
    }
}
