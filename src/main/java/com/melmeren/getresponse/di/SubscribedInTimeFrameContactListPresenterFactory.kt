/*
 * Koin factory for SubscribedInTimeFrameContactListPresenter. It reads an Activity from the
 * definition parameters and uses it only to parameterize the GrNavigation lookup through
 * ActivityParametersProvider. It also resolves ContactsStatsUtils from the scope, giving eight
 * constructor arguments rather than the seven used by the other contact-list factories here.
 */
package com.melmeren.getresponse.di

import android.app.Activity

import com.melmeren.getresponse.data.DataContainer
import com.melmeren.getresponse.managers.CampaignsManager
import com.melmeren.getresponse.managers.NewslettersManager
import com.melmeren.getresponse.managers.PermissionManager
import com.melmeren.getresponse.repository.ContactsRepository
import com.melmeren.getresponse.ui.contacts.lists.subscribedInTimeFrame.SubscribedInTimeFrameContactListPresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.utils.contacts.ContactsStatsUtils
import com.melmeren.getresponse.utils.ga.AnalyticsUtils

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SubscribedInTimeFrameContactListPresenterFactory : Function2<Scope, DefinitionParameters, SubscribedInTimeFrameContactListPresenter> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): SubscribedInTimeFrameContactListPresenter {
        // The caller has to pass an Activity first; otherwise creation stops at this line.
        val activity = parameters.component1<Activity>()
        // ContactsStatsUtils sits between ContactsRepository and AnalyticsUtils, so the argument
        // order must match this presenter's constructor.
        return SubscribedInTimeFrameContactListPresenter(
            scope.get<GrNavigation>(null, ActivityParametersProvider(activity)),
            scope.get<CampaignsManager>(),
            scope.get<NewslettersManager>(),
            scope.get<DataContainer>(),
            scope.get<PermissionManager>(),
            scope.get<ContactsRepository>(),
            scope.get<ContactsStatsUtils>(),
            scope.get<AnalyticsUtils>()
        )
    }
}
