/*
 * Creates the newsletters presenter from the Activity in the first definition parameter and from
 * analytics resolved from the scope.
 */
package com.melmeren.getresponse.di

import android.app.Activity
import com.melmeren.getresponse.ui.navigation.GrNavigation
import com.melmeren.getresponse.ui.newsletters.NewslettersPresenter
import com.melmeren.getresponse.utils.ga.AnalyticsUtils
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Unlike the other factories here, this one returns the concrete presenter class rather than a
 * contract interface.
 */
object NewslettersPresenterFactory : Function2<Scope, DefinitionParameters, NewslettersPresenter> {
  override fun invoke(scope: Scope, defParams: DefinitionParameters): NewslettersPresenter {
    val activity = defParams.component1<Activity>()
    val grNavigation = scope.get<GrNavigation> { activity.toParameters() }
    val analytics = scope.get<AnalyticsUtils>()
    return NewslettersPresenter(grNavigation, analytics)
  }

}
