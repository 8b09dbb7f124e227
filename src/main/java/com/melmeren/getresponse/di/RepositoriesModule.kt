/*
 * Fills a Koin module with the app's managers, utilities, repositories, network client and
 * settings. repositoriesDeclaration returns a module lambda that passes its receiver Module to
 * RepositoriesModule, which registers every entry. All entries are single, giving one shared
 * instance per Koin container, except ImportsRepository and FilesRepository, which are factory and
 * give a fresh instance on each lookup. Constructor arguments come from get(), resolved by type
 * when an instance is first built.
 */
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
import com.melmeren.getresponse.managers.ContactsManager_
import com.melmeren.getresponse.managers.DownloadFilesManager
import com.melmeren.getresponse.managers.DownloadManager
import com.melmeren.getresponse.managers.FormsManager
import com.melmeren.getresponse.managers.FormsManager_
import com.melmeren.getresponse.managers.LandingPagesManager
import com.melmeren.getresponse.managers.LandingPagesManager_
import com.melmeren.getresponse.managers.NewslettersManager
import com.melmeren.getresponse.managers.PermissionManager
import com.melmeren.getresponse.managers.WebinarsManager
import com.melmeren.getresponse.managers.WebinarsManager_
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
import com.melmeren.getresponse.utils.ui.VectorDrawableUtils_
import com.melmeren.getresponse.views.NumberFormatter
import com.melmeren.getresponse.views.NumberFormatter_

import okhttp3.OkHttpClient

import org.koin.core.module.Module
import org.koin.dsl.ModuleDeclaration

/**
 * The managers, utilities and repositories, one definition each.
 */
fun repositoriesDeclaration(): ModuleDeclaration = { RepositoriesModule(this) }

/**
 * Implemented as a function object so the declaration lambda can apply it directly to the module
 * it is building.
 */
private object RepositoriesModule : (Module) -> Unit {
    /**
     * Only definitions are recorded here, and no instance is created until something requests it,
     * so the order of the lines below does not affect resolution.
     */
    override fun invoke(module: Module) {
        // Managers
        module.single(definition = NewslettersManagerDefinition)
        // The explicit type argument binds the instance returned by getInstance_ under
        // LandingPagesManager, so consumers ask for that type rather than the underscore class;
        // the same pattern repeats for the other underscore classes.
        module.single<LandingPagesManager> { LandingPagesManager_.getInstance_(get()) }
        module.single(definition = AutofunnelManagerFactory)
        module.single(definition = AutorespondersManagerFactory)
        module.single(definition = AutomationManagerFactory)
        module.single(definition = DownloadManagerDefinition)
        module.single(definition = CampaignsManagerFactory)
        // Both arguments are resolved by the constructor's parameter types, so each of those types
        // needs a definition in a loaded module.
        module.single { DownloadFilesManager(get(), get()) }

        module.single(definition = BlogManagerDefinition)
        module.single<WebinarsManager> { WebinarsManager_.getInstance_(get()) }
        module.single<FormsManager> { FormsManager_.getInstance_(get()) }
        module.single<ContactsManager> { ContactsManager_.getInstance_(get()) }

        // Utils
        module.single(definition = ToastUtilsDefinition)
        module.single(definition = AnalyticsUtilsDefinition)
        module.single(definition = PermissionManagerDefinition)
        module.single(definition = ContactsStatsUtilsDefinition)

        // Repositories
        module.factory { ImportsRepository(get()) }
        module.factory(definition = FilesRepositoryDefinition)
        // Unlike FilesRepository above, the view state is a single, so every consumer sees the
        // same instance.
        module.single(definition = FilesViewStateRepositoryFactory)
        module.single(definition = DataContainerFactory)
        // This single Connection also supplies the OkHttpClient registered below, so that client
        // is taken from it rather than built separately.
        module.single(definition = ConnectionFactory)
        module.single<NumberFormatter> { NumberFormatter_.getInstance_(get()) }
        module.single<VectorDrawableUtils> { VectorDrawableUtils_.getInstance_(get()) }

        module.single { DashboardItemsRepository(get())}
        module.single { ContactsRepository(get(), get()) }

        // Beam
        module.single { BeamApiRepository(get()) }
        module.single { BeamAppRepository(get(), get()) }

        // Config
        module.single<OkHttpClient> { get<Connection>().okHttpClient }
        module.single<Settings_> { Settings_(get()) }

        // Errors
        module.single(definition = ErrorHandlerRepositoryFactory)
    }
}
