package com.melmeren.getresponse.data;

import org.androidannotations.annotations.EBean;

/**
 * Values kept in memory only, for the life of the process: the e-mail typed at login is written by
 * one login screen and read by the next.
 */
@EBean(scope = EBean.Scope.Singleton)
public class VolatileDataContainer {

    private String recentlyUsedEmailAtLogin;

    public String getRecentlyUsedEmailAtLogin() {
        return recentlyUsedEmailAtLogin;
    }

    public void setRecentlyUsedEmailAtLogin(String recentlyUsedEmailAtLogin) {
        this.recentlyUsedEmailAtLogin = recentlyUsedEmailAtLogin;
    }
}
