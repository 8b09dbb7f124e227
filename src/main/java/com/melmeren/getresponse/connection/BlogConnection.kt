/*
 * Configures a singleton JSON REST connection to the blog API by filling in BaseConnection's
 * hooks: OkHttp transport, a controller whose mapper has DateTimeModule registered, and an
 * endpoint URL taken from a string resource. logException reports failures to Crashlytics unless
 * they are connection errors.
 */
package com.melmeren.getresponse.connection

import com.crashlytics.android.Crashlytics
import com.github.kubatatami.judonetworking.Endpoint
import com.github.kubatatami.judonetworking.controllers.json.JsonRestController
import com.github.kubatatami.judonetworking.exceptions.JudoException
import com.github.kubatatami.judonetworking.transports.OkHttpTransportLayer
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.DateTimeModule
import com.melmeren.getresponse.blog.BlogGetResponseApi
import com.melmeren.getresponse.connection.errors.MainRestErrorLogger
import org.androidannotations.annotations.EBean

/**
 * Rest API Connection
 */

@EBean(scope = EBean.Scope.Singleton)
open class BlogConnection : BaseConnection<BlogGetResponseApi>() {
    override fun getTransportLayer() = OkHttpTransportLayer()

    /**
     * Left empty: the blog endpoint needs no settings beyond the base defaults.
     */
    override fun setupCustomEndPointSettings(endpoint: Endpoint) {

    }

    override fun getEndpointController(): JsonRestController {
        val controller = JsonRestController()
        // The module is registered before the controller is returned, so every response parsed
        // through it gets the date-time handling.
        controller.mapper.registerModule(DateTimeModule())
        return controller
    }

    override fun getService(endpoint: Endpoint): BlogGetResponseApi {
        return endpoint.getService(BlogGetResponseApi::class.java)
    }

    override fun getEndpointUrl(): String {
        // Read through resources, so the URL follows the device configuration and can differ
        // between locale-qualified resource sets.
        return context.resources.getString(R.string.blog_language_id)
    }

    fun logException(e: JudoException) {
        // Connection failures are filtered out, so Crashlytics gets only the other errors.
        if (!MainRestErrorLogger.isConnectionException(e)) {
            Crashlytics.logException(e)
        }
    }
}
