/*
 * Runs the loading screen shown after sign-in: once views are bound it either logs in with the
 * passed token or email and password, or starts without credentials, showing a progress loader
 * meanwhile. Both paths end in downloadSuccess, which records the load time and plays the loader's
 * end animation, whose completion opens the main screen, or in onLoadingError, which either closes
 * this screen or shows a retry button. When the login manager needs a parent account,
 * parentObservable reuses chooseParentLogin or shows a picker dialog and waits for onValuePick to
 * push the choice through parentSubject. Logout events from grOAuth send the user back to the
 * route screen.
 */
package com.melmeren.getresponse.activities.login

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.view.View
import com.github.kubatatami.judonetworking.exceptions.JudoException
import com.melmeren.getresponse.R
import com.melmeren.getresponse.activities.MainActivity_
import com.melmeren.getresponse.activities.RouteActivity_
import com.melmeren.getresponse.connection.errors.MainRestErrorLogger
import com.melmeren.getresponse.connection.oauth.GrOAuth
import com.melmeren.getresponse.extensions.isWrongCredentialsException
import com.melmeren.getresponse.extensions.register
import com.melmeren.getresponse.fragments.dialogs.AccountPickerDialogFragment_
import com.melmeren.getresponse.fragments.dialogs.ValuePickerDialogFragment
import com.melmeren.getresponse.managers.LoginManager
import com.melmeren.getresponse.models.StartScreenInfo
import com.melmeren.getresponse.models.ga.GAAction
import com.melmeren.getresponse.models.ga.GACategory
import com.melmeren.getresponse.models.ga.GAVariable
import com.melmeren.getresponse.views.loaders.MaterialLoaderView
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.InstanceState
import org.androidannotations.annotations.ViewById

@SuppressLint("Registered")
@EActivity(R.layout.activity_loading)
open class LoadingActivity : BaseLoginActivity(), ValuePickerDialogFragment.OnPickValueListener {

    /**
     * Set by showProgress when a load is subscribed and read by downloadSuccess to compute the
     * duration sent as a timing event.
     */
    private var startTime: Long = 0

    /**
     * Carries the picked account from the dialog callback to parentObservable; only values emitted
     * after firstOrError subscribes reach the waiting Single.
     */
    private val parentSubject = PublishSubject.create<String>()

    @Bean
    protected lateinit var loginManager: LoginManager

    @Bean
    protected lateinit var grOAuth: GrOAuth

    @JvmField
    @Extra
    @InstanceState
    protected var chooseParentLogin: String? = null

    @JvmField
    @Extra
    protected var email: String? = null
    @JvmField
    @Extra
    protected var password: String? = null
    @JvmField
    @Extra
    protected var domain: String? = null
    @JvmField
    @Extra
    protected var token: String? = null

    @JvmField
    @Extra
    protected var startScreenInfo: StartScreenInfo? = null

    @ViewById(R.id.login_progress)
    protected lateinit var progressView: MaterialLoaderView

    @ViewById(R.id.login_retry)
    protected lateinit var retryView: View

    @JvmField
    @Extra
    protected var fromMagicLink: Boolean = false

    override fun shouldShowBackButton() = false

    @AfterViews
    protected fun init() {
        // Default result; onLoadingError changes it to RESULT_CANCELED only for wrong-credential
        // errors.
        setResult(Activity.RESULT_OK)
        grOAuth.logoutObservable.subscribe({ this.actionLogout(it) })
            .register(this)
        progressView.setIndeterminate()
        // The main screen opens only after the loader's end animation completes, not at the moment
        // loading succeeds.
        progressView.setOnCompleteListener(MaterialLoaderView.OnCompleteListener { this.startMainActivity() })
        // Stores the campaign before loading starts.
        initStartState()
        startLoading()
    }

    @Click(R.id.menu_logout)
    protected fun logoutClick() {
        // Logout is ignored while the device is driven by an automated monkey test.
        if (!ActivityManager.isUserAMonkey()) {
            logout()
        }
    }

    @Click(R.id.retry_button)
    protected fun startWithoutLogin() {
        // Runs without credentials, passing parentObservable for use when an account must be
        // chosen.
        loginManager.start(parentObservable)
            .doOnSubscribe { showProgress() }
            .subscribe(this::downloadSuccess, this::onLoadingError)
            .register(this)
    }

    // Uses the preselected parent account if available, otherwise asks the user to pick one
    private val parentObservable: Single<String>
        get() = Single.defer {
            // Example: with chooseParentLogin "a" and parents [a, b] this emits "a" with no
            // dialog; with "c" the non-cancelable picker is shown.
            if (data.parentsObserver.get().contains(chooseParentLogin)) {
                Single.just(chooseParentLogin!!)
            } else {
                AccountPickerDialogFragment_.builder()
                    .values(ArrayList(data.parentsObserver.get()))
                    .title(getString(R.string.choose_account))
                    .cancelable(false)
                    .build()
                    .show(supportFragmentManager, "choose_parent")
                // Completes with the first value onValuePick pushes after the dialog is shown.
                parentSubject.firstOrError()
            }
        }

    /**
     * which and requestCode are ignored; only the picked value matters.
     */
    override fun onValuePick(which: Int, requestCode: Int, value: String) {
        parentSubject.onNext(value)
    }

    private fun onLoadingError(e: Throwable) {
        e.printStackTrace()
        analyticsUtils!!.sendEvent(
            SCREEN_NAME,
            GACategory.GET_DATA,
            GAAction.LOGIN_ERROR,
            MainRestErrorLogger.getErrorLabel(e as JudoException)
        )
        // With credentials the screen closes on failure so the caller handles it; without them the
        // user gets a retry button.
        if (isValidLoginDetails) {
            if (e.isWrongCredentialsException()) {
                setResult(Activity.RESULT_CANCELED)
            }
            finish()
        } else {
            showRetry()
        }
        // Cleared so the next attempt shows the account picker instead of reusing the failed
        // choice.
        chooseParentLogin = null
    }

    private fun downloadSuccess() {
        // Example: startTime 1000 and now 3500 give a duration of 2500 ms.
        val duration = System.currentTimeMillis() - startTime
        analyticsUtils!!.sendTiming(GACategory.GET_DATA, GAVariable.LOADER_DURATION, "startApp", duration)
        if (fromMagicLink) {
            analyticsUtils!!.sendEvent(SCREEN_NAME, GACategory.APP_START, GAAction.LOGIN_LINK, "loggedIn")
        }
        progressView.startEndAnimation()
    }

    private fun actionLogout(logOutReason: GrOAuth.LogOutReason) {
        // Expired magic links get their own message; every other reason uses the generic logout
        // text.
        val message = if (logOutReason == GrOAuth.LogOutReason.MAGIC_LINK_EXPIRED) R.string.magic_link_expired else R.string.logout_toast_message
        toastUtils.showInfo(message, true)
        analyticsUtils!!.sendEvent(SCREEN_NAME, GACategory.UI_ACTION, GAAction.UI_PRESSED, "actionLogout")
        logout()
    }

    private fun startLoading() {
        // Loading runs only on the first creation, so recreating the activity does not start it
        // again.
        if (isFirstTimeCreated) {
            if (isValidLoginDetails) {
                login()
            } else {
                startWithoutLogin()
            }
        }
    }

    private fun startMainActivity() {
        MainActivity_.intent(this@LoadingActivity)
            .startScreenInfo(startScreenInfo)
            .flags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            .start()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private fun logout() {
        // Local logout happens before the route screen is launched in a fresh task.
        loginManager.logOut()
        RouteActivity_.intent(this@LoadingActivity)
            .flags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            .start()
    }

    private fun initStartState() {
        if (null != startScreenInfo) {
            val campaignId = startScreenInfo?.campaignId
            if (campaignId != null) {
                // Remembers the campaign from the start screen info as the last campaign setting.
                settings!!.lastCampaign().put(campaignId)
            }
        }
    }

    private fun showRetry() {
        retryView.visibility = View.VISIBLE
        progressView.visibility = View.GONE
    }

    private fun showProgress() {
        startTime = System.currentTimeMillis()
        retryView.visibility = View.GONE
        progressView.visibility = View.VISIBLE
    }

    private val isValidLoginDetails: Boolean
        get() {
            // Example: a token alone is enough, but an email without a password and no token gives
            // false, leading to startWithoutLogin.
            return (email != null && password != null) || token != null
        }

    companion object {
        private const val SCREEN_NAME = "Login"
    }

    private fun login() {
        loginMethod()
            .doOnSubscribe { showProgress() }
            .subscribe(this::downloadSuccess, this::onLoadingError)
            .register(this)
    }

    private fun loginMethod(): Completable {
        // A token takes precedence; email and password are used only when no token was passed, and
        // both are then required.
        return if (token != null) {
            loginManager.login(token!!)
        } else loginManager.login(email!!, password!!, domain, parentObservable)
    }
}
