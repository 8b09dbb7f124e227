/*
 * Groups the app's Koin definitions into three modules. ui runs the presenter declaration function
 * and repositories runs another declaration function. activityAwareModules builds objects that
 * need an Activity, which is handed in at lookup time. Its factories read that Activity from the
 * lookup parameters that Activity.toParameters builds, so callers must supply one on every
 * request.
 */
package com.melmeren.getresponse.di

import android.app.Activity
import com.melmeren.getresponse.activities.MainActivity
import com.melmeren.getresponse.repository.CustomTabsRepository
import com.melmeren.getresponse.repository.ImageCaptureRepository
import com.melmeren.getresponse.ui.navigation.GrNavigation
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf
import org.koin.dsl.ModuleDeclaration
import org.koin.dsl.module

object GrModule {
    /**
     * Built when GrModule is first accessed: module applies the declaration lambda to a new
     * Module, registering its definitions there.
     */
    val ui = module(moduleDeclaration = uiDeclaration())

    val repositories = module(moduleDeclaration = repositoriesDeclaration())

    /**
     * Every definition here is a factory, so each lookup builds a new object tied to whichever
     * activity was passed, and nothing is cached across activities.
     */
    val activityAwareModules = module {
        // The first lookup parameter must be a MainActivity. It fills the first two constructor
        // slots, and the third argument is resolved from the container by type.
        factory { (activity: MainActivity) ->
            GrNavigation(activity, activity, get())
        }

        // Accepts any Activity as the first parameter; the second constructor argument comes from
        // the container.
        factory { (activity: Activity) ->
            CustomTabsRepository(activity, get())
        }

        factory { (activity: Activity) ->
            ImageCaptureRepository(activity)
        }
    }
}

/**
 * The screens' presenters. Each is a factory, so every lookup builds a new presenter from its
 * definition object; the view's activity (and, for pages, the filter) come as parameters.
 */
fun uiDeclaration(): ModuleDeclaration = {
    factory(definition = AutofunnelsPresenterDefinition)
    factory(definition = AutofunnelDetailsPresenterFactory)
    factory(definition = WorkflowsPresenterFactory)
    factory(definition = AutorespondersPresenterDefinition)
    factory(definition = BaseTabSearchPresenterFactory)
    factory(definition = BlogPresenterFactory)
    factory(definition = ContactsPresenterDefinition)
    factory(definition = AddFilterPresenterFactory)
    factory(definition = AddFilterDatePresenterFactory)
    factory(definition = AddFilterListPresenterFactory)
    factory(definition = AddFilterValuePresenterFactory)
    factory(definition = FilesPresenterFactory)
    factory(definition = AddFilePresenterFactory)
    factory(definition = OtherAppPresenterFactory)
    factory(definition = FormsPageDefinition)
    factory(definition = LandingPagesPageDefinition)
    factory(definition = WebinarsPageDefinition)
    factory(definition = NewslettersPagePresenterFactory)
    factory(definition = SplitTestsPagePresenterFactory)
    factory(definition = NewslettersPresenterFactory)
    factory(definition = ImportsPresenterFactory)
    factory(definition = ImportDetailsPresenterFactory)
    factory(definition = AllContactListPresenterDefinition)
    factory(definition = ClickedContactListPresenterFactory)
    factory(definition = LastSubscribedContactListPresenterFactory)
    factory(definition = OpenedContactListPresenterDefinition)
    factory(definition = SelectedForSendContactListPresenterFactory)
    factory(definition = SubscribedContactListPresenterDefinition)
    factory(definition = SubscribedInPeriodContactListPresenterFactory)
    factory(definition = SubscribedInTimeFrameContactListPresenterFactory)
    factory(definition = WebinarContactListPresenterDefinition)
}

/**
 * Wraps this activity as the single lookup parameter that the destructuring factories above
 * expect, e.g. get<CustomTabsRepository> { activity.toParameters() }.
 */
fun Activity.toParameters(): DefinitionParameters {
    return parametersOf(this)
}
