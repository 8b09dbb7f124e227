/*
 * Assembles the newsletters page presenter from two caller-supplied definition parameters plus
 * scope lookups. The first parameter must be the Activity, which is used only to resolve
 * navigation. The second is an Observable of strings that is handed straight to the presenter. The
 * data container, connection, newsletters, permission and campaigns managers and analytics are all
 * resolved from the scope without parameters and then passed positionally.
 */
package com.melmeren.getresponse.di

import android.app.Activity
import com.melmeren.getresponse.connection.Connection
import com.melmeren.getresponse.data.DataContainer
import com.melmeren.getresponse.managers.CampaignsManager
import com.melmeren.getresponse.managers.NewslettersManager
import com.melmeren.getresponse.managers.PermissionManager
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.ui.newsletters.page.newsletters.NewslettersPageContract
import com.melmeren.getresponse.ui.newsletters.page.newsletters.NewslettersPagePresenter
import com.melmeren.getresponse.utils.ga.AnalyticsUtils
import io.reactivex.Observable
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object NewslettersPagePresenterFactory : Function2<Scope, DefinitionParameters, NewslettersPageContract.Presenter> {
  override fun invoke(scope: Scope, defParams: DefinitionParameters): NewslettersPageContract.Presenter {
    val activity = defParams.component1<Activity>()
    // Position matters: callers must pass the Activity first and this Observable second.
    val observable = defParams.component2<Observable<String>>()

    val grNavigation = scope.get<GrNavigation> { activity.toParameters() }
    val container = scope.get<DataContainer>()
    val connection = scope.get<Connection>()
    val newslettersManager = scope.get<NewslettersManager>()
    val permissionManager = scope.get<PermissionManager>()
    val campaignsManager = scope.get<CampaignsManager>()
    val analytics = scope.get<AnalyticsUtils>()

    return NewslettersPagePresenter(grNavigation, observable, container, connection, newslettersManager, permissionManager, campaignsManager, analytics)
  }

}
