/*
 * Declares seven on/off toggles that AndroidAnnotations turns into a generated SharedPreferences
 * wrapper, each reading true until false is stored.
 */
package com.melmeren.getresponse.data.settings

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean
import org.androidannotations.annotations.sharedpreferences.SharedPref

/**
 * UNIQUE scope keeps these keys in their own preferences file rather than the app's default one.
 */
@SharedPref(SharedPref.Scope.UNIQUE)
interface AccountActivitySettings {

    /**
     * Each method name becomes its preference key.
     */
    @DefaultBoolean(true)
    fun newslettersEnabled(): Boolean

    @DefaultBoolean(true)
    fun autorespondersEnabled(): Boolean

    @DefaultBoolean(true)
    fun automationEnabled(): Boolean

    @DefaultBoolean(true)
    fun landingPagesEnabled(): Boolean

    @DefaultBoolean(true)
    fun formsEnabled(): Boolean

    @DefaultBoolean(true)
    fun webinarsEnabled(): Boolean

    @DefaultBoolean(true)
    fun contactsEnabled(): Boolean
}
