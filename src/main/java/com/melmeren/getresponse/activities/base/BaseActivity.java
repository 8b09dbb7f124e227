/*
 * Base activity that sets up shared services, analytics and lifecycle bookkeeping for the app's
 * screens. onCreate locks the screen to portrait unless the landscape resource allows rotation,
 * and records multi-window state for crash reports. onStart reports a screen view, and onResume
 * hands subclasses the whole minutes since the last pause through onResumeAfter. Subscriptions
 * registered through registerDisposable live until onDestroy disposes them together. The class
 * also holds keyboard helpers and a menu-key workaround for some devices.
 */
package com.melmeren.getresponse.activities.base;

import android.app.ActivityManager;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.github.kubatatami.judonetworking.activities.ObserverAppCompatActivity;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection;
import com.melmeren.getresponse.data.DataContainer;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.extensions.DisposableRegistrants;
import com.melmeren.getresponse.managers.DownloadManager;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;
import org.joda.time.Minutes;

@EActivity
public abstract class BaseActivity extends ObserverAppCompatActivity implements DisposableRegistrants {

    @Pref
    protected Settings_ settings;
    @Pref
    protected SharedSettings_ sharedSettings;

    @SystemService
    protected InputMethodManager imm;

    @Bean
    protected AnalyticsUtils analyticsUtils;
    @Bean
    protected DownloadManager downloadManager;
    @Bean
    protected Connection connection;
    @Bean
    protected DataContainer data;

    /**
     * Saved with the instance state, so the pause time survives a recreation; it stays null until
     * the first onPause, and no onResumeAfter call happens before then.
     */
    @InstanceState
    protected Long pauseApp;

    /**
     * True only when onCreate ran with no saved state, so it stays false after a rotation or
     * process restore.
     */
    private boolean firstTimeCreated;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * activity.
     */
    private Handler handler = new Handler();
    /**
     * Collects subscriptions from registerDisposable; once onDestroy disposes it, RxJava disposes
     * anything added later right away.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Called before super.onCreate, so the fullscreen flag is on the window before the base
        // class sets anything up; it applies only when a monkey test drives the app.
        hideStatusBarOnMonkey();

        super.onCreate(savedInstanceState);

        firstTimeCreated = savedInstanceState == null;

        if (!getResources().getBoolean(R.bool.landscape_enabled)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        checkIsInMultiWindow();
    }

    private void hideStatusBarOnMonkey() {
        if (ActivityManager.isUserAMonkey()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * isInMultiWindowMode exists only from Android N, so older versions set no crash key.
     */
    private void checkIsInMultiWindow() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Crashlytics.getInstance().core.setBool("isInMultiWindowMode", isInMultiWindowMode());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A subclass that overrides getScreenName to return null sends no view event.
        String screenName = getScreenName();
        if(screenName != null)
            analyticsUtils.sendView(screenName);
    }

    protected String getScreenName() {
        return AnalyticsUtils.getScreenName(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseApp = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pauseApp != null) {
            // Takes the whole minutes between now and the pause, with the sign dropped; pausing
            // 450000 ms ago gives 7.5 minutes, which rounds down to 7.
            onResumeAfter(Math.abs(Minutes.minutesBetween(DateTime.now(), new DateTime(pauseApp)).getMinutes()));
        }
    }

    /**
     * Empty hook for subclasses; it runs on every resume after the first pause.
     */
    protected void onResumeAfter(final int minutes) {

    }

    public void showKeyboard() {
        if (getCurrentFocus() != null) {
            // Uses toggleSoftInput, which shows the keyboard only when a view has focus.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On LG devices with API 16 or lower, the menu key press is consumed here and the menu is
        // opened on key up instead.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (Build.VERSION.SDK_INT <= 16 && Build.MANUFACTURER.compareTo("LGE") == 0) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (Build.VERSION.SDK_INT <= 16 && Build.MANUFACTURER.compareTo("LGE") == 0) {
                openOptionsMenu();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    public boolean isFirstTimeCreated() {
        return firstTimeCreated;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void registerDisposable(@NotNull Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
    }
}
