/*
 * Builds the contacts presenter as ContactsContract.Presenter. The Activity from the caller's
 * parameters is forwarded to the navigation lookup, and the other five collaborators are resolved
 * from the scope by type.
 */
package com.melmeren.getresponse.di

import android.app.Activity

import com.melmeren.getresponse.ui.contacts.ContactsContract
import com.melmeren.getresponse.ui.contacts.ContactsPresenter

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ContactsPresenterDefinition : Function2<Scope, DefinitionParameters, ContactsContract.Presenter> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ContactsContract.Presenter {
        // The Activity must be the first parameter. It is wrapped in ContactsPresenterParams so
        // the navigation definition receives it too.
        return ContactsPresenter(
            navigation = scope.get(parameters = ContactsPresenterParams(parameters.component1<Activity>())),
            dataContainer = scope.get(),
            downloadManager = scope.get(),
            permissionManager = scope.get(),
            contactsManager = scope.get(),
            analyticsUtils = scope.get()
        )
    }
}
