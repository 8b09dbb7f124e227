/*
 * Builds a SubscribedContactListPresenter for Koin and returns the concrete type. The Activity in
 * the caller's parameters is passed on only to resolve navigation. The other six arguments come
 * from the scope by type.
 */
package com.melmeren.getresponse.di

import android.app.Activity

import com.melmeren.getresponse.ui.contacts.lists.subscribed.SubscribedContactListPresenter

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SubscribedContactListPresenterDefinition : Function2<Scope, DefinitionParameters, SubscribedContactListPresenter> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SubscribedContactListPresenter {
        // If no Activity is given as the first parameter, component1 fails before any dependency
        // is resolved. The Activity is rewrapped in SubscribedContactListPresenterParams for
        // navigation.
        return SubscribedContactListPresenter(
            navigation = scope.get(parameters = SubscribedContactListPresenterParams(parameters.component1<Activity>())),
            campaignsManager = scope.get(),
            newslettersManager = scope.get(),
            dataContainer = scope.get(),
            permissionManager = scope.get(),
            contactsRepository = scope.get(),
            analyticsUtils = scope.get()
        )
    }
}
