/*
 * Koin factory for LastSubscribedContactListPresenter. It pulls the Activity out of the definition
 * parameters and resolves seven services from the scope. Only the GrNavigation lookup is
 * parameterized; its provider defers turning the Activity into parameters until Koin calls it.
 */
package com.melmeren.getresponse.di

import android.app.Activity

import com.melmeren.getresponse.data.DataContainer
import com.melmeren.getresponse.managers.CampaignsManager
import com.melmeren.getresponse.managers.NewslettersManager
import com.melmeren.getresponse.managers.PermissionManager
import com.melmeren.getresponse.repository.ContactsRepository
import com.melmeren.getresponse.ui.contacts.lists.lastSubscribed.LastSubscribedContactListPresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.utils.ga.AnalyticsUtils

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LastSubscribedContactListPresenterFactory : Function2<Scope, DefinitionParameters, LastSubscribedContactListPresenter> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): LastSubscribedContactListPresenter {
        // Requires an Activity at parameter position one; without it, or with another type there,
        // building the presenter fails.
        val activity = parameters.component1<Activity>()
        // The arguments follow the presenter's constructor order, and only the first depends on
        // the Activity.
        return LastSubscribedContactListPresenter(
            scope.get<GrNavigation>(null, ActivityParametersProvider(activity)),
            scope.get<CampaignsManager>(),
            scope.get<NewslettersManager>(),
            scope.get<DataContainer>(),
            scope.get<PermissionManager>(),
            scope.get<ContactsRepository>(),
            scope.get<AnalyticsUtils>()
        )
    }
}
