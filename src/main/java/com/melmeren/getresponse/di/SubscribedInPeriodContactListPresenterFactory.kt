/*
 * Koin factory for SubscribedInPeriodContactListPresenter. It takes one Activity from the
 * definition parameters and passes it, through ActivityParametersProvider, only into the
 * GrNavigation lookup. The six remaining constructor arguments are resolved from the scope by
 * type, with no qualifier and no parameters.
 */
package com.melmeren.getresponse.di

import android.app.Activity

import com.melmeren.getresponse.data.DataContainer
import com.melmeren.getresponse.managers.CampaignsManager
import com.melmeren.getresponse.managers.NewslettersManager
import com.melmeren.getresponse.managers.PermissionManager
import com.melmeren.getresponse.repository.ContactsRepository
import com.melmeren.getresponse.ui.contacts.lists.subscribedInPeriod.SubscribedInPeriodContactListPresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.utils.ga.AnalyticsUtils

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SubscribedInPeriodContactListPresenterFactory : Function2<Scope, DefinitionParameters, SubscribedInPeriodContactListPresenter> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): SubscribedInPeriodContactListPresenter {
        // The first definition parameter must be an Activity; any other value there, or none at
        // all, makes creation fail.
        val activity = parameters.component1<Activity>()
        // Resolution runs left to right, so navigation is created before the six managers and
        // utilities.
        return SubscribedInPeriodContactListPresenter(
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
