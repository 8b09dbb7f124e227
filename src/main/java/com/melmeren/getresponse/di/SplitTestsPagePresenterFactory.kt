/*
 * Creates the split tests page presenter. Like the newsletters page factory, it takes the Activity
 * and an Observable of strings as the first two definition parameters. From the scope it needs
 * only the data container and the newsletters and campaigns managers, without the connection,
 * permission manager or analytics.
 */
package com.melmeren.getresponse.di

import android.app.Activity
import com.melmeren.getresponse.data.DataContainer
import com.melmeren.getresponse.managers.CampaignsManager
import com.melmeren.getresponse.managers.NewslettersManager
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.ui.newsletters.page.split_tests.SplitTestsPageContract
import com.melmeren.getresponse.ui.newsletters.page.split_tests.SplitTestsPagePresenter
import io.reactivex.Observable
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SplitTestsPagePresenterFactory : Function2<Scope, DefinitionParameters, SplitTestsPageContract.Presenter> {
  override fun invoke(scope: Scope, defParams: DefinitionParameters): SplitTestsPageContract.Presenter {
    val activity = defParams.component1<Activity>()
    // Handed to the presenter unchanged; the factory does not subscribe to it.
    val observable = defParams.component2<Observable<String>>()

    val grNavigation = scope.get<GrNavigation> { activity.toParameters() }
    val container = scope.get<DataContainer>()
    val newslettersManager = scope.get<NewslettersManager>()
    val campaignsManager = scope.get<CampaignsManager>()

    return SplitTestsPagePresenter(grNavigation, observable, container, newslettersManager, campaignsManager)
  }

}
