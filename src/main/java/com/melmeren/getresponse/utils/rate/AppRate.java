/*
 * Decides when to prompt the user to rate the app, give feedback or see a promotion, using
 * counters kept in persistent settings. Each time the instance is created, the stored app-start
 * count goes up by one. The rate prompt is allowed only after enough installed days and app starts
 * have passed since the last dismissal. The click handlers record dismissals in settings so that
 * later checks see them. The three boolean fields remember dismissals only for the current process
 * and take effect only when debugShowRate is true.
 */
package com.melmeren.getresponse.utils.rate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.melmeren.getresponse.Config;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.repository.BeamAppRepository;
import com.melmeren.getresponse.utils.android.ToastUtils;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;
import org.joda.time.Days;

import timber.log.Timber;

@EBean(scope = EBean.Scope.Singleton)
public class AppRate {

    @Pref
    Settings_ settings;
    @Bean
    ToastUtils toastUtils;
    @Bean
    AnalyticsUtils analyticsUtils;
    @RootContext
    Context context;

    private boolean rateDismiss = false;
    private boolean feedbackDismiss = false;
    private boolean noBeam = false;

    /**
     * Runs once per instance after injection, and because the instance is a singleton it adds one
     * start per process.
     */
    @AfterInject
    void measureParams() {
        settings.appStarts().put(getAppStarts() + 1);
    }

    /**
     * Puts every counter and flag that the prompt rules read into a single toast message.
     */
    public void showRateInfo() {
        toastUtils.showInfo("Installed days:" + getInstalledDays() + " getAppStarts:" + getAppStarts() + " lastRateDismissDay:" + getLastRateDismissDay() + " getLastRateDismissAppStarts:" + getLastRateDismissAppStarts() + " getDismissRateCount:" + getDismissRateCount() + " noRate:" + getNoRate() + " noFeedback:" + getNoFeedback());
    }

    private boolean getNoRate() {
        return settings.noRate().get();
    }

    private boolean getNoFeedback() {
        return settings.noFeedback().get();
    }

    private boolean getNoBeam() {
        return settings.noBeam().get();
    }

    private int getLastRateDismissDay() {
        return settings.lastRateDismissDay().get();
    }

    private int getLastRateDismissAppStarts() {
        return settings.lastRateDismissAppStarts().get();
    }

    private int getAppStarts() {
        return settings.appStarts().get();
    }

    private int getDismissRateCount() {
        return settings.dismissRateCount().get();
    }

    /**
     * Gives whole days since the package's firstInstallTime, or 0 if the package lookup fails.
     */
    private int getInstalledDays() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            DateTime time = new DateTime(info.firstInstallTime);
            return Days.daysBetween(time, DateTime.now()).getDays();
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e);
            return 0;
        }
    }


    public boolean isShowRate() {
        if (debugShowRate() && !rateDismiss) return true;
        if (getNoRate()) {
            return false;
        }
        // Example: with 40 installed days, a last dismissal on day 30, 25 starts and a last
        // dismissal at 20 starts, the gaps are 10 days and 5 launches, and the prompt shows only
        // if both reach the configured minimums.
        int intallDays = getInstalledDays();
        int appStartsAfterLastDismiss = getAppStarts() - getLastRateDismissAppStarts();
        int installedDaysAfterLastDismiss = intallDays - getLastRateDismissDay();
        if (Config.MIN_DAYS_UNTIL_PROMPT > installedDaysAfterLastDismiss || Config.MIN_LAUNCHES_UNTIL_PROMPT > appStartsAfterLastDismiss) {
            return false;
        }
        return true;
    }

    public boolean isShowBeamPromo() {
        // Checks whether the package is installed on every call, and an installed app always
        // yields false before any other rule.
        boolean isBeamInstalled = new BeamAppRepository(context, analyticsUtils).isBeamInstalled();
        if (isBeamInstalled) {
            return false;
        }
        if (debugShowRate() && !noBeam) return true;
        if (!isShowRate()) return false;
        if (getNoBeam()) {
            return  false;
        }
        return  false;
    }

    public boolean isShowFeedback() {
        if (debugShowRate() && !feedbackDismiss) return true;
        // The rate conditions are checked before the persistent feedback opt-out.
        if (!isShowRate()) return false;
        if (getNoFeedback()) return false;
        return false;
    }

    /**
     * The third dismissal sets noRate for good. Every dismissal also restarts both the day gap and
     * the start gap from now. For example, a stored count of 2 becomes 3, so noRate is set.
     */
    public void dismissRateClick() {
        int dismissCount = getDismissRateCount() + 1;
        if (dismissCount >= 3) {
            settings.noRate().put(true);
        }
        settings.lastRateDismissDay().put(getInstalledDays());
        settings.lastRateDismissAppStarts().put(getAppStarts());
        settings.dismissRateCount().put(dismissCount);
        rateDismiss = true;
    }

    /**
     * Unlike a dismissal, this does not change the dismiss count, because noRate alone stops
     * isShowRate.
     */
    public void noRateClick() {
        settings.noRate().put(true);
        settings.lastRateDismissDay().put(getInstalledDays());
        settings.lastRateDismissAppStarts().put(getAppStarts());
    }

    public void dismissFeedbackClick() {
        // Stores the opt-out persistently and also sets the session flag, so the debug path stops
        // showing the prompt too.
        settings.noFeedback().put(true);
        feedbackDismiss = true;
    }

    public void dismissBeamClick() {
        // Stores the opt-out persistently and also sets the session flag, so the debug path stops
        // showing the promo too.
        settings.noBeam().put(true);
        noBeam = true;
    }

    /**
     * Constant switch; when it is true, prompts ignore the stored counters until they are
     * dismissed in this process.
     */
    private boolean debugShowRate() {
        return false;
    }

}
