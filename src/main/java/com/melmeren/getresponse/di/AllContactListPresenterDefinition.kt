/*
 * Builds an AllContactListPresenter for Koin. It reads the Activity from the caller's parameters,
 * hands it on only to the navigation lookup, and resolves each other argument from the scope by
 * its declared type.
 */
package com.melmeren.getresponse.di

import android.app.Activity

import com.melmeren.getresponse.ui.contacts.lists.all_contacts.AllContactListPresenter

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AllContactListPresenterDefinition : Function2<Scope, DefinitionParameters, AllContactListPresenter> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AllContactListPresenter {
        // The caller must pass the Activity as the first parameter, or component1 fails. The
        // result is the concrete presenter type, not a contract interface.
        return AllContactListPresenter(
            navigation = scope.get(parameters = AllContactListPresenterParams(parameters.component1<Activity>())),
            campaignsManager = scope.get(),
            newslettersManager = scope.get(),
            dataContainer = scope.get(),
            permissionManager = scope.get(),
            contactsRepository = scope.get(),
            analyticsUtils = scope.get()
        )
    }
}
