/*
 * Bootstraps the app process: onCreate runs setup steps in a fixed order, with crash reporting,
 * Joda time zones plus the date helper, Koin dependency graph, background prefetch of persisted
 * pin and domain lists and the world map, then image-picker registration. The @Bean fields are
 * filled in by AndroidAnnotations before onCreate's body uses them; the two @Background methods
 * run off the main thread, so onCreate returns without waiting for them. Afterwards the app frees
 * the connections' and reflection caches on low memory and asks the blog manager to refresh on
 * configuration changes.
 */
package com.melmeren.getresponse

import android.app.ActivityManager
import android.content.res.Configuration
import androidx.multidex.MultiDexApplication
import com.crashlytics.android.Crashlytics
import com.github.kubatatami.judonetworking.utils.ReflectionCache
import com.melmeren.getresponse.connection.BlogConnection
import com.melmeren.getresponse.connection.Connection
import com.melmeren.getresponse.di.GrModule
import com.melmeren.getresponse.managers.BlogManager
import com.melmeren.getresponse.models.lists.AutoresponderPinList
import com.melmeren.getresponse.models.lists.DomainList
import com.melmeren.getresponse.models.lists.LandingPagePinList
import com.melmeren.getresponse.utils.PersistUtils
import com.melmeren.getresponse.utils.data.DateTimeUtils
import com.melmeren.getresponse.utils.ga.AnalyticsUtils
import com.melmeren.getresponse.views.stats.WorldMapView
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import io.fabric.sdk.android.Fabric
import net.danlew.android.joda.JodaTimeAndroid
import org.androidannotations.annotations.Background
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.logger.EmptyLogger

@EApplication
open class GrApp : MultiDexApplication() {

    @Bean
    protected lateinit var connection: Connection

    @Bean
    protected lateinit var blogConnection: BlogConnection

    @Bean
    protected lateinit var blogManager: BlogManager

    @Bean
    protected lateinit var analyticsUtils: AnalyticsUtils

    @Bean
    protected lateinit var dateTimeUtils: DateTimeUtils

    override fun onCreate() {
        super.onCreate()
        initTimber()
        initStrict()
        initFabric()
        initTimeUtils()
        initKoin()
        prefetchData()

        RxPaparazzo.register(this)
            .withFileProviderPath(GETRESPONSE_IMAGES_FILE_PROVIDER_PATH)
    }

    private fun initKoin() {
        startKoin {
            // EmptyLogger keeps Koin from writing its own log output.
            logger(EmptyLogger())
            androidContext(this@GrApp)
            modules(
                GrModule.repositories,
                GrModule.activityAwareModules,
                GrModule.ui
            )
        }
    }

    /**
     * Runs on a background thread, so date helpers may not be ready during the first moments after
     * onCreate returns.
     */
    @Background
    protected open fun initTimeUtils() {
        JodaTimeAndroid.init(this)
        // Called after JodaTimeAndroid.init so Joda's time zone data is loaded before the helper
        // uses it.
        dateTimeUtils.init()
    }

    private fun initFabric() {
        Fabric.with(this, Crashlytics())
        // Tags every crash report with "monkey" when the process runs under the monkey UI
        // exerciser, so those crashes can be told apart from real users'.
        Crashlytics.getInstance().core.setString("userType", if (ActivityManager.isUserAMonkey()) "monkey" else "normal")
    }

    @Background
    protected open fun prefetchData() {
        PersistUtils.prefetch(this, AutoresponderPinList::class.java)
        PersistUtils.prefetch(this, LandingPagePinList::class.java)
        PersistUtils.prefetch(this, DomainList::class.java)
        WorldMapView.loadMap()
    }

    fun initTimber() {
    }

    private fun initStrict() {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The refresh result is subscribed to only to start the request; both handlers ignore what
        // comes back.
        blogManager.refreshData()
            .subscribe({

            }, {

            })
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Drops in-memory response caches of both connections and the networking library's
        // reflection cache, so they are refilled on the next request.
        blogConnection.clearAllMemoryCache()
        connection.clearAllMemoryCache()
        ReflectionCache.clearCache()
    }

    companion object {

        /**
         * Relative folder handed to RxPaparazzo's file provider for the images it stores.
         */
        const val GETRESPONSE_IMAGES_FILE_PROVIDER_PATH = "GetResponse/"

    }
}
