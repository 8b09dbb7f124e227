/*
 * Hosts the signed-in screens: a drawer menu fragment and a main fragment area. It opens the start
 * screen described by a StartScreenInfo extra, either when the layout is first ready or, for a new
 * intent, on the next resume. start() runs once views are bound. If data isn't downloaded yet it
 * sends the user back to RouteActivity; otherwise it opens the requested screen or the dashboard,
 * then follows the current campaign to keep the toolbar subtitle in step. The logout stream
 * (subscribed in onCreate, disposed in onDestroy) and the user-switch picker both leave for
 * another entry activity and finish this one.
 */
package com.melmeren.getresponse.activities;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.melmeren.getresponse.Config;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.base.FragmentContainerBaseActivity;
import com.melmeren.getresponse.activities.login.LoadingActivity_;
import com.melmeren.getresponse.activities.login.LoginByPasswordActivity_;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.connection.oauth.GrOAuth;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.fragments.base.BaseFragment;
import com.melmeren.getresponse.fragments.base.HasTitle;
import com.melmeren.getresponse.fragments.dashboards.DashboardFragment_;
import com.melmeren.getresponse.fragments.dialogs.ValuePickerDialogFragment;
import com.melmeren.getresponse.fragments.dialogs.ValuePickerDialogFragment_;
import com.melmeren.getresponse.managers.FirebaseManager;
import com.melmeren.getresponse.managers.LoginManager;
import com.melmeren.getresponse.models.StartScreenInfo;
import com.melmeren.getresponse.models.ga.GAAction;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.utils.android.ToastUtils;
import com.melmeren.getresponse.utils.ui.TaskDescriptionUtils;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import timber.log.Timber;

@SuppressLint("Registered")
@EActivity(R.layout.activity_main)
public class MainActivity extends FragmentContainerBaseActivity implements ValuePickerDialogFragment.OnPickValueListener {

    /**
     * Target screen, read from the intent extra and refreshed, or cleared, whenever a new intent
     * is set.
     */
    @Extra
    protected StartScreenInfo startScreenInfo;

    @Bean
    protected GrOAuth grOAuth;

    @Bean
    protected ToastUtils toastUtils;

    @Bean
    protected LoginManager loginManager;

    @Bean
    protected FirebaseManager firebaseManager;

    private Disposable logoutDisposable;
    /**
     * Set by onNewIntent when the new intent carries a start screen and consumed once by
     * onPostResume, so the screen opens only after the activity has resumed.
     */
    private boolean runScreenInfoOnResume;

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (startScreenInfo != null && runScreenInfoOnResume) {
            // Reset before running so a later resume does not open the same screen again.
            runScreenInfoOnResume = false;
            hideMenu();
            runScreenInfo();
        }
        // Runs on every resume, not only when a start screen is pending.
        firebaseManager.fetchAndStoreConfig();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in effect when the layout is
        // inflated.
        setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);

        // Each logout event shows a toast and goes through logOut(). grOAuth and toastUtils must
        // already be injected at this point. The subscription lives until onDestroy.
        logoutDisposable = grOAuth.getLogoutObservable().subscribe(logoutReason -> {
            toastUtils.showInfo(R.string.logout_toast_message);
            logOut();
        });

        TaskDescriptionUtils.setColor(this, R.color.task_switch_color);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logoutDisposable.dispose();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Cleared first because extras injection assigns only when the key is present; otherwise
        // an intent without the extra would keep the previous screen.
        startScreenInfo = null;
        setIntent(intent);
        // Opening is deferred to onPostResume rather than done here.
        if (startScreenInfo != null) {
            runScreenInfoOnResume = true;
        }
    }

    @Override
    protected void onResumeAfter(int minutes) {
        // Forces a fresh download of the current campaign only when the app was away for at least
        // the configured number of minutes; shorter pauses leave the data as it is.
        if (minutes >= Config.REFRESH_TIME_MIN) {
            Campaign currentCampaign = data.getCurrentCampaign().get();
            getMenuFragment().downloadCampaign(currentCampaign, true);
        }
    }

    public void logOut() {
        // When the UI is driven by the monkey test tool, logout does nothing and the activity
        // stays open.
        if (ActivityManager.isUserAMonkey()) {
            return;
        }
        loginManager.logOut();
        BaseFragment currentFragment = getCurrentMainFragment();
        if (currentFragment != null) {
            // The analytics event is tagged with the visible screen's name and is skipped when no
            // main fragment is shown.
            analyticsUtils.sendEvent(currentFragment.getScreenName(), GACategory.UI_ACTION, GAAction.UI_PRESSED, "actionLogout");
        }
        // Hands off to RouteActivity to pick the next screen, then closes this one.
        RouteActivity_.intent(this).start();
        finish();
    }

    @AfterViews
    protected void start() {
        // Without downloaded data this activity has nothing to show, so routing is redone with the
        // same start screen and this activity finishes.
        if (!data.isDataDownloaded()) {
            removeAllFragments();
            RouteActivity_.intent(this).startScreenInfo(startScreenInfo).start();
            finish();
        } else {
            // The start screen opens only on first creation. Otherwise any existing main fragment
            // is kept, and the dashboard menu item opens only when none is shown.
            if (startScreenInfo != null && isFirstTimeCreated()) {
                runScreenInfo();
            } else if (getCurrentMainFragment() == null) {
                getMenuFragment().openMenuItem(R.id.drawer_dashboard, 0);
            }
        }
        // Subscribes currentCampaignChanged to the current campaign with this activity as owner;
        // this also happens in the branch that has just finished the activity.
        data.getCurrentCampaign().connectAndNotify(this, this::currentCampaignChanged);
    }

    private void currentCampaignChanged(Campaign campaign) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            BaseFragment currentFragment = getCurrentMainFragment();
            // if fragment has annotation it means that subtitle is set at compile time
            if (currentFragment != null && currentFragment.getClass().getSuperclass().getAnnotation(Subtitle.class) == null && (!(currentFragment instanceof HasTitle) || ((HasTitle) currentFragment).getSubtitle() == null)) {
                actionBar.setSubtitle(campaign.getName());
            }
        }
    }

    /**
     * Shows a picker of parent logins, copied into a new list, with the current parent login
     * preselected; the choice comes back through onValuePick.
     */
    public void switchUserSettings() {
        analyticsUtils.sendView("Chooser User");
        ValuePickerDialogFragment_.builder()
                .title(getString(R.string.switch_user_title))
                .values(new ArrayList<>(data.getParentsObserver().get()))
                .current(connection.getParentLogin())
                .build()
                .show(getSupportFragmentManager(), "parents");
    }

    @Override
    public void onValuePick(int requestCode, int position, String value) {
        // Observers and the connection cache are emptied before LoadingActivity starts with the
        // chosen login. requestCode and position are ignored; only the picked string is used.
        data.clearAllObservers();
        connection.clearCache();
        LoadingActivity_.intent(this).chooseParentLogin(value).start();
        finish();
    }

    public void reloadApp() {
        // The campaign observer is emptied before leaving for the password login screen.
        data.getCampaignObserver().set(null);
        finish();
        LoginByPasswordActivity_.intent(this).start();
    }

    /**
     * A menu id takes precedence over a fragment class name. If neither is set, or the fragment
     * cannot be created, nothing opens.
     */
    protected void runScreenInfo() {

        if (startScreenInfo.menuId != null) {
            getMenuFragment().openMenuItem(startScreenInfo.menuId, 0);
        } else if (startScreenInfo.fragmentName != null) {
            BaseFragment fragment = createFragment();
            if (fragment != null) {
                runScreen(fragment);
            }
        }
    }

    /**
     * Builds the fragment from its class name with params as arguments; an instantiation failure
     * is logged locally and to Crashlytics and yields null.
     */
    private BaseFragment createFragment() {
        BaseFragment fragment = null;
        Bundle bundle = prepareBundle();
        try {
            fragment = (BaseFragment) Fragment.instantiate(this, startScreenInfo.fragmentName, bundle);
        } catch (Fragment.InstantiationException e) {
            Timber.e(e);
            Crashlytics.logException(e);
        }
        return fragment;
    }

    /**
     * With runDashboard, the dashboard opens first with false and the target fragment is added on
     * top with true; otherwise only the target opens.
     */
    private void runScreen(BaseFragment fragment) {
        if (startScreenInfo.runDashboard) {
            openFragment(DashboardFragment_.builder().build(), false);
            openFragment(fragment, true);
        } else {
            boolean fromMenu = startScreenInfo.menuId != null;
            openFragment(fragment, fromMenu);
        }
    }

    /**
     * Copies every params entry into a Bundle as a Serializable; params must be non-null, and an
     * empty map gives an empty bundle.
     */
    private Bundle prepareBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Serializable> entry : startScreenInfo.params.entrySet()) {
            bundle.putSerializable(entry.getKey(), entry.getValue());
        }
        return bundle;
    }
}
