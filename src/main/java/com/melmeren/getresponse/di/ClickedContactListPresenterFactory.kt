/*
 * Koin factory that builds a ClickedContactListPresenter from an Activity passed as a definition
 * parameter and from shared services held in the scope. The Activity is read first and wrapped in
 * ActivityParametersProvider, so the GrNavigation lookup gets parameters built from that Activity.
 * Every other dependency is resolved by type with no parameters.
 */
package com.melmeren.getresponse.di

import android.app.Activity

import com.melmeren.getresponse.data.DataContainer
import com.melmeren.getresponse.managers.CampaignsManager
import com.melmeren.getresponse.managers.NewslettersManager
import com.melmeren.getresponse.managers.PermissionManager
import com.melmeren.getresponse.repository.ContactsRepository
import com.melmeren.getresponse.ui.contacts.lists.clicked.ClickedContactListPresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.utils.ga.AnalyticsUtils

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ClickedContactListPresenterFactory : Function2<Scope, DefinitionParameters, ClickedContactListPresenter> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): ClickedContactListPresenter {
        // The caller must supply the Activity as the first parameter; a missing or differently
        // typed value fails here.
        val activity = parameters.component1<Activity>()
        return ClickedContactListPresenter(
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
