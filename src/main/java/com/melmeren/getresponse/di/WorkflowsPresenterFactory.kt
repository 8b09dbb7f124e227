/*
 * Creates the workflows presenter from the Activity and an Observable of strings, passed in that
 * order as definition parameters. It adds the data container, connection and automation manager
 * resolved from the scope. Only navigation is resolved with the activity as a parameter.
 */
package com.melmeren.getresponse.di

import android.app.Activity
import com.melmeren.getresponse.connection.Connection
import com.melmeren.getresponse.data.DataContainer
import com.melmeren.getresponse.managers.AutomationManager
import com.melmeren.getresponse.ui.automation.workflows.WorkflowsContract
import com.melmeren.getresponse.ui.automation.workflows.WorkflowsPresenter
import com.melmeren.getresponse.ui.navigation.GrNavigation
import io.reactivex.Observable
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object WorkflowsPresenterFactory : Function2<Scope, DefinitionParameters, WorkflowsContract.Presenter> {
  override fun invoke(scope: Scope, defParams: DefinitionParameters): WorkflowsContract.Presenter {
    val activity = defParams.component1<Activity>()
    val observable = defParams.component2<Observable<String>>()
    val grNavigation = scope.get<GrNavigation> { activity.toParameters() }
    val container = scope.get<DataContainer>()
    val connection = scope.get<Connection>()
    val manager = scope.get<AutomationManager>()

    // Constructor arguments are positional, so their order must match the presenter's parameters.
    return WorkflowsPresenter(grNavigation, observable, container, connection, manager)
  }

}
