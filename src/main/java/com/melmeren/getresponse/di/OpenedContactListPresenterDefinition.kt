/*
 * Builds an OpenedContactListPresenter for Koin with the same seven arguments as the other
 * contact-list definitions. Only navigation receives the caller's Activity, and each other
 * dependency is resolved from the scope by type.
 */
package com.melmeren.getresponse.di

import android.app.Activity

import com.melmeren.getresponse.ui.contacts.lists.opened.OpenedContactListPresenter

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OpenedContactListPresenterDefinition : Function2<Scope, DefinitionParameters, OpenedContactListPresenter> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OpenedContactListPresenter {
        // The Activity must be the first parameter. It is rewrapped through
        // OpenedContactListPresenterParams so navigation is built for that same Activity.
        return OpenedContactListPresenter(
            navigation = scope.get(parameters = OpenedContactListPresenterParams(parameters.component1<Activity>())),
            campaignsManager = scope.get(),
            newslettersManager = scope.get(),
            dataContainer = scope.get(),
            permissionManager = scope.get(),
            contactsRepository = scope.get(),
            analyticsUtils = scope.get()
        )
    }
}
