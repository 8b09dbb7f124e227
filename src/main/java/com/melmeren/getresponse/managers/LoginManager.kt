/*
 * Signs a user in, either with a ready access token or with login and password through an OAuth
 * password grant, and then loads the account's data. The password path stores the token response
 * in settings and then calls start. start installs the stored token and API URL, picks a parent
 * login and then runs downloadAll. The token path skips parent selection and goes straight to
 * downloadAll. downloadAll fetches permissions, then campaigns and startup info, and only after
 * that refreshes the dashboard, shortcuts, push token, from field, widgets and blog. logOut undoes
 * the stored session state.
 */
package com.melmeren.getresponse.managers

import android.annotation.SuppressLint
import android.util.Base64
import com.crashlytics.android.Crashlytics
import com.github.kubatatami.judonetworking.AsyncResult
import com.github.kubatatami.judonetworking.builders.operators.BinaryOperator
import com.github.kubatatami.judonetworking.callbacks.Callback
import com.github.kubatatami.judonetworking.observers.ObservableTransaction
import com.github.kubatatami.judonetworking.observers.ObservableWrapper
import com.google.firebase.iid.FirebaseInstanceId
import com.melmeren.getresponse.api.rest.models.oauth.OAuthGrantType
import com.melmeren.getresponse.api.rest.models.oauth.OAuthTokenResponse
import com.melmeren.getresponse.api.rest.utils.HeadersUtils
import com.melmeren.getresponse.connection.AnonymousConnection
import com.melmeren.getresponse.connection.oauth.GrOAuth
import com.melmeren.getresponse.gcm.GcmStarter
import com.melmeren.getresponse.widgets.LastMessageSmallWidgetProvider
import com.melmeren.getresponse.widgets.LastMessageWidgetProvider
import com.melmeren.getresponse.widgets.ListGrowthWidgetProvider
import io.reactivex.Completable
import io.reactivex.Single
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EBean

/**
 * LoginManager is used for login user in the application
 */
@EBean(scope = EBean.Scope.Singleton)
open class LoginManager : Manager() {

    @Bean
    internal lateinit var oAuth: GrOAuth
    @Bean
    internal lateinit var gcm: GcmStarter
    @Bean
    internal lateinit var accountManager: AccountManager
    @Bean
    internal lateinit var campaignsManager: CampaignsManager
    @Bean
    internal lateinit var downloadManager: DownloadManager
    @Bean
    internal lateinit var dashboardManager: DashboardManager
    @Bean
    internal lateinit var blogManager: BlogManager
    @Bean
    internal lateinit var appShortcutManager: AppShortcutManager
    @Bean
    internal lateinit var anonymousConnection: AnonymousConnection
    @Bean
    internal lateinit var fromFieldManager: FromFieldManager


    /**
     * True only when a parents list has been set and it holds two or more entries. An empty or
     * single-entry list yields false.
     */
    val isMultiUserSupported: Boolean
        get() = data.parentsObserver.isSet && (data.parentsObserver.get() as List<*>).size > 1

    /**
     * The token doubles as the stored login. Password, user type and refresh token are blanked.
     * This path never runs prepareEndpoint or parent selection.
     */
    fun login(token: String): Completable {
        return Completable.fromAction {
            oAuth.setOAuthToken(null, null)
            settings.login().put(token)
            settings.password().put("")
            settings.token().put(token)
            settings.userType().put("")
            settings.refreshToken().put("")
            // Installed with the Bearer type inside fromAction, so it is in place before any
            // request from downloadAll subscribes.
            oAuth.setOAuthToken(TOKEN_TYPE, token)
        }.andThen(downloadAll())
    }

    @SuppressLint("CheckResult")
    fun login(login: String, password: String, domain: String?, parentChooser: Single<String>): Completable {
        // These resets and settings writes run when login is called, not when the returned
        // Completable is subscribed.
        connection.resetApiUrlAndParent()
        connection.setDomain(domain)
        settings.login().put("")
        settings.password().put("")
        return connection.api
                .oAuthToken(OAuthGrantType.PASSWORD, login, password, "YOUR_OAUTH_CLIENT_ID")
                .doOnSuccess { status ->
                    val headers = status.headers
                    // User type and time zone come from the token response headers, not the body.
                    val headersUtils = HeadersUtils(headers)
                    val userType = headersUtils.userType
                    saveUserData(login, status.result, domain, headersUtils.timezone, userType)
                }
                .ignoreElement()
                .andThen(start(parentChooser))
    }

    /**
     * doOnSubscribe runs before downloadParents subscribes, so the token and API URL from settings
     * are applied before the parents request is made.
     */
    fun start(parentChooser: Single<String>): Completable {
        return downloadParents(parentChooser)
                .andThen(downloadAll())
                .doOnSubscribe {
                    prepareEndpoint()
                    // The Crashlytics user name is the Base64 of the UTF-8 login without line
                    // breaks. A null stored login makes !! throw here.
                    Crashlytics.getInstance().core.setUserName(Base64.encodeToString(settings.login().get()!!.toByteArray(charset("utf-8")), Base64.NO_WRAP))
                }
    }


    /**
     * The follow-up work runs only after both the permission and campaign downloads complete, so a
     * failure in either skips all of it. Errors from the blog refresh are discarded by the empty
     * handler.
     */
    private fun downloadAll(): Completable {
        return downloadPermission()
                .andThen(downloadCampaignsAndInfo())
                .doOnComplete {
                    dashboardManager.init()
                    appShortcutManager.addLoggedUserShortcuts()
                    val instance = FirebaseInstanceId.getInstance()
                    instance.instanceId
                            .addOnCompleteListener { task ->
                                if (task.isSuccessful)
                                    gcm.sendTokenToServer(task.result!!.token)
                            }

                    fromFieldManager.downloadFromField()

                    updateWidgets()
                    blogManager
                            .refreshData()
                            .subscribe({}, {})
                }
    }


    /**
     * deletePushToken runs first because it needs the push token and an authenticated oAuth. Its
     * request is asynchronous, so the settings below are cleared before it finishes.
     */
    fun logOut() {
        deletePushToken()
        settings.login().put("")
        settings.password().put("")
        settings.token().put("")
        settings.refreshToken().put("")
        settings.lastCampaign().put("")
        settings.timeZone().put("")
        settings.domain().put("")
        sharedSettings.apiUrl().remove()
        connection.clearCache()
        connection.resetApiUrlAndParent()
        // Observers are cleared before the widgets refresh, so the widgets are redrawn from the
        // emptied state.
        data.clearAllObservers()
        appShortcutManager.removeLoggedUserShortcuts()

        LastMessageWidgetProvider.updateWidgets(context)
        LastMessageSmallWidgetProvider.updateWidgets(context)
        ListGrowthWidgetProvider.updateWidgets(context)
    }

    /**
     * The push token is blanked here, so downloadAll later registers a fresh one.
     */
    private fun saveUserData(login: String, oAuth: OAuthTokenResponse, domain: String?, timeZone: String?, userType: String?) {
        settings.pushToken().put("")
        settings.login().put(login)
        settings.password().put("")
        settings.userType().put(userType)
        settings.token().put(oAuth.accessToken)
        settings.refreshToken().put(oAuth.refreshToken)
        settings.tokenLifeTime().put(GrOAuth.getTokenLifeTime(oAuth))
        settings.domain().put(domain)
        settings.timeZone().put(timeZone)

        val endpoint = oAuth.apiEndPoint
        if (endpoint != null && endpoint.isNotEmpty()) {
            sharedSettings.apiUrl().put("$endpoint/v3/")
        }
    }

    private fun prepareEndpoint() {
        // The stored lifetime is read as a Number and narrowed to Long for oAuth.
        val tokenLifeTime = settings.tokenLifeTime().get() as Number
        oAuth.setTokenLifeTime(tokenLifeTime.toLong())
        oAuth.setOAuthToken(settings.token().get())

        // apiUrl must be non-null. When it is empty, neither connection gets its domain or URL set
        // here.
        if (sharedSettings.apiUrl().get()!!.isNotEmpty()) {
            connection.setDomain(settings.domain().get())
            connection.setApiUrl(sharedSettings.apiUrl().get())
            anonymousConnection.setApiUrl(sharedSettings.apiUrl().get())
        }
    }

    internal fun updateWidgets() {
        LastMessageWidgetProvider.updateWidgets(context)
        LastMessageSmallWidgetProvider.updateWidgets(context)
        ListGrowthWidgetProvider.updateWidgets(context)
    }

    private fun deletePushToken() {
        // The request is made only when a push token is stored and oAuth is authenticated.
        // onFinish clears the OAuth token and the push token whether the call succeeded or failed.
        if ((settings.pushToken().get() as String).isNotEmpty() && oAuth.isAuthenticated) {
            connection.api.deletePushToken(settings.pushToken().get(), Callback.Builder<Any>()
                    .onFinish(BinaryOperator<AsyncResult> { result ->
                        oAuth.setOAuthToken(null, null)
                        settings.pushToken().put("")
                    }).build()
            )
        }
    }

    private fun downloadParents(parentChooser: Single<String>): Completable {
        // The full list is published to parentsObserver before a choice is made. With 0 parents
        // the parent login is "", with 1 it is that entry, and with 2 or more it is whatever
        // parentChooser emits.
        return connection.api.parents()
                .doOnSuccess { parentResponse -> data.parentsObserver.set(parentResponse.parents) }
                .flatMap { parentResponse ->
                    val parents = parentResponse.parents
                    if (parents.isEmpty()) {
                        Single.just("")
                    } else if (parents.size == 1) {
                        Single.just(parents[0])
                    } else {
                        parentChooser
                    }
                }
                .doOnSuccess { parent -> connection.setParentLogin(parent) }
                .ignoreElement()
    }

    private fun downloadPermission(): Completable {
        return connection.api.permissions()
                .doOnSuccess { t -> data.permissionsObserver.set(t) }
                .ignoreElement()
    }

    private fun downloadCampaignsAndInfo(): Completable {
        // mergeArray subscribes to both downloads at once. It completes when both finish and fails
        // on the first error.
        return Completable.mergeArray(
                downloadManager.downloadStartupInfo(),
                downloadData()
        )
    }

    private fun downloadData(): Completable {
        // One transaction is shared by the campaign download and downloadManager.downloadAll. It
        // is committed only on successful completion, so an error leaves it uncommitted.
        val transaction = ObservableTransaction()

        return campaignsManager
                .downloadCampaigns(transaction)
                .doOnSuccess { current -> settings.lastCampaign().put(current.current.id) }
                .flatMapCompletable { campaignsModel -> downloadManager.downloadAll(campaignsModel.current, campaignsModel.campaignList, transaction) }
                .doOnComplete { transaction.commit() }
    }

    // Data older than ten minutes counts as deprecated
    private fun isDataDeprecated(wrapper: ObservableWrapper<*>): Boolean {
        // With a dataSetTime of 1,000,000 and a current time of 1,600,001, the sum 1,600,000 is
        // less than now, so the result is true. At exactly 600,000 ms old the result is false.
        return wrapper.dataSetTime + 600000 < System.currentTimeMillis()
    }

    fun invalidateAccessToken() {
        // The same placeholder is written to oAuth and to settings, so both hold the same token
        // value.
        oAuth.setOAuthToken(INVALID_TOKEN)
        settings.token().put(INVALID_TOKEN)
    }

    fun invalidateAccessAndRefreshToken() {
        // The refresh token is overwritten first, then invalidateAccessToken handles the access
        // token.
        settings.refreshToken().put(INVALID_TOKEN)
        invalidateAccessToken()
    }

    fun invalidateTokenLifeTime() {
        // Sets the lifetime to the current clock value in milliseconds.
        oAuth.setTokenLifeTime(System.currentTimeMillis())
    }


    companion object {
        const val USER_SUB_USER = "subuser"
        private const val INVALID_TOKEN = "invalid"
        /**
         * Used only by the token-based login.
         */
        private const val TOKEN_TYPE = "Bearer"
    }
}
