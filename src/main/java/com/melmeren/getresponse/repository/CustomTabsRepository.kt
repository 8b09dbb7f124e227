/*
 * Binds to the Chrome custom tabs service on construction. Once connected, it warms up the
 * browser, opens a session, prefetches the first blog post if one is loaded, and builds a reusable
 * CustomTabsIntent with the app's toolbar colour. Until that callback runs, or if binding never
 * succeeds, customTabsIntent stays null, customTabsAvailable reports false and launchUrl does
 * nothing.
 */
package com.melmeren.getresponse.repository

import android.content.ComponentName
import android.content.Context
import android.net.Uri

import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.core.content.ContextCompat

import com.melmeren.getresponse.R
import com.melmeren.getresponse.data.DataContainer

class CustomTabsRepository(private val context: Context,
                           private val data: DataContainer) {
    companion object {
        private const val CUSTOM_TAB_PACKAGE_NAME = "com.android.chrome"
    }

    private var customTabsClient: CustomTabsClient? = null
    private var customTabsSession: CustomTabsSession? = null
    /**
     * Set only inside the connection callback, and only when a session was created. It is read by
     * customTabsAvailable and launchUrl.
     */
    private var customTabsIntent: CustomTabsIntent? = null

    init {
        prepareCustomTabsWarmup()
    }

    val customTabsAvailable: Boolean
        get() = customTabsIntent != null


    private fun prepareCustomTabsWarmup() {
        val customTabsServiceConnection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                customTabsClient = client
                // Starts the browser process early so the first launched tab opens faster.
                client.warmup(0L)
                customTabsSession = client.newSession(null)
                // Prefetch the first blog post, which is the most likely one to be opened
                if (customTabsSession != null && data.blogObserver.isSet && data.blogObserver.get().isNotEmpty()) {
                    customTabsSession!!.mayLaunchUrl(Uri.parse(data.blogObserver.get()[0].url), null, null)
                }
                // The session only exists once the service has connected
                if (customTabsSession != null) {
                    customTabsIntent = CustomTabsIntent.Builder(customTabsSession)
                            .setToolbarColor(ContextCompat.getColor(context, R.color.actionbar_color))
                            .setShowTitle(true)
                            .enableUrlBarHiding()
                            .build()
                }
            }

            // Only the client is cleared. The session and the built intent are kept, so
            // customTabsAvailable can stay true after a disconnect.
            override fun onServiceDisconnected(name: ComponentName) {
                customTabsClient = null
            }
        }
        // Binding is asynchronous and its Boolean result is ignored, so a failed bind only shows
        // as customTabsAvailable staying false.
        CustomTabsClient.bindCustomTabsService(context, CUSTOM_TAB_PACKAGE_NAME, customTabsServiceConnection)
    }

    fun launchUrl(link: Uri) {
        if (customTabsIntent != null)
            customTabsIntent!!.launchUrl(context, link)
    }
}
