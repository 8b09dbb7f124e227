package com.melmeren.getresponse.di

import android.app.Activity
import com.melmeren.getresponse.activities.MainActivity
import com.melmeren.getresponse.repository.CustomTabsRepository
import com.melmeren.getresponse.repository.ImageCaptureRepository
import com.melmeren.getresponse.ui.navigation.GrNavigation
import org.koin.dsl.module

object GrModule {
    val ui = module(moduleDeclaration = uiDeclaration())

    val repositories = module(moduleDeclaration = repositoriesDeclaration())

    val activityAwareModules = module {
        // Builds a new GrNavigation per lookup; the MainActivity must come through parametersOf,
        // since it is never registered.
        factory { (activity: MainActivity) ->
            val grNavigation: GrNavigation = GrNavigation(activity, activity, get())
            grNavigation
        }

        // These two accept any Activity, not only MainActivity.
        factory { (activity: Activity) ->
            CustomTabsRepository(activity, get())
        }

        factory { (activity: Activity) ->
            ImageCaptureRepository(activity)
        }
    }
}
