/*
 * Koin factory for SelectedForSendContactListPresenter. It reads the Activity supplied at
 * injection time and lets it shape only the navigation dependency. Campaigns, newsletters, data,
 * permissions, contacts and analytics are resolved from the scope by type alone.
 */
package com.melmeren.getresponse.di

import android.app.Activity

import com.melmeren.getresponse.data.DataContainer
import com.melmeren.getresponse.managers.CampaignsManager
import com.melmeren.getresponse.managers.NewslettersManager
import com.melmeren.getresponse.managers.PermissionManager
import com.melmeren.getresponse.repository.ContactsRepository
import com.melmeren.getresponse.ui.contacts.lists.selectedForSend.SelectedForSendContactListPresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.utils.ga.AnalyticsUtils

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SelectedForSendContactListPresenterFactory : Function2<Scope, DefinitionParameters, SelectedForSendContactListPresenter> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): SelectedForSendContactListPresenter {
        // Position one of the parameters must hold an Activity, or this lookup fails before any
        // service is resolved.
        val activity = parameters.component1<Activity>()
        // GrNavigation gets a null qualifier, meaning the default definition, plus an
        // ActivityParametersProvider built from the Activity.
        return SelectedForSendContactListPresenter(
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
