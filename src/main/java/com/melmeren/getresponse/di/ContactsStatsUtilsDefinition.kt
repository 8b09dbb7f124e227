/*
 * Koin definition function that supplies ContactsStatsUtils by handing one value resolved from the
 * current scope to getInstance_.
 */
package com.melmeren.getresponse.di

import com.melmeren.getresponse.utils.contacts.ContactsStatsUtils
import com.melmeren.getresponse.utils.contacts.ContactsStatsUtils_
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ContactsStatsUtilsDefinition : Function2<Scope, DefinitionParameters, ContactsStatsUtils> {
    override fun invoke(scope: Scope, it: DefinitionParameters): ContactsStatsUtils {
        // The type to resolve comes from what getInstance_ expects, and the passed parameters are
        // ignored.
        return ContactsStatsUtils_.getInstance_(scope.get())
    }
}
