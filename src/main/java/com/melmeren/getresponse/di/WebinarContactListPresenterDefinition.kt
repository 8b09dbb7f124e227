/*
 * Builds a WebinarContactListPresenter for Koin with the same seven arguments as the other
 * contact-list definitions. The caller's Activity reaches only the navigation lookup, and every
 * other dependency is resolved from the scope by type.
 */
package com.melmeren.getresponse.di

import android.app.Activity

import com.melmeren.getresponse.ui.contacts.lists.webinars.WebinarContactListPresenter

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object WebinarContactListPresenterDefinition : Function2<Scope, DefinitionParameters, WebinarContactListPresenter> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): WebinarContactListPresenter {
        // The Activity must be the first parameter. It is rewrapped in
        // WebinarContactListPresenterParams so navigation is created for that Activity.
        return WebinarContactListPresenter(
            navigation = scope.get(parameters = WebinarContactListPresenterParams(parameters.component1<Activity>())),
            campaignsManager = scope.get(),
            newslettersManager = scope.get(),
            dataContainer = scope.get(),
            permissionManager = scope.get(),
            contactsRepository = scope.get(),
            analyticsUtils = scope.get()
        )
    }
}
