/*
 * Registers each screen presenter with Koin as a factory that ties a contract interface, or
 * sometimes the presenter class itself, to a concrete presenter. Most entries read their view or
 * parent presenter from the first lookup parameter and resolve a helper from the container. The
 * filter-step presenters instead take all dependencies from the container. Because each entry is a
 * factory, every lookup creates a new presenter, so a page presenter and its parent share state
 * only through the parent object passed in as a parameter.
 */
package com.melmeren.getresponse.di

import com.melmeren.getresponse.ui.autofunnels.AutofunnelsContract
import com.melmeren.getresponse.ui.autofunnels.AutofunnelsPresenter
import com.melmeren.getresponse.ui.autofunnels.details.AutofunnelDetailsContract
import com.melmeren.getresponse.ui.autofunnels.details.AutofunnelDetailsPresenter
import com.melmeren.getresponse.ui.automation.workflows.WorkflowsContract
import com.melmeren.getresponse.ui.automation.workflows.WorkflowsPresenter
import com.melmeren.getresponse.ui.autoresponders.AutorespondersContract
import com.melmeren.getresponse.ui.autoresponders.AutorespondersPresenter
import com.melmeren.getresponse.ui.base_tab_search.BaseTabSearchPresenter
import com.melmeren.getresponse.ui.blog.BlogContract
import com.melmeren.getresponse.ui.blog.BlogPresenter
import com.melmeren.getresponse.ui.contacts.ContactsContract
import com.melmeren.getresponse.ui.contacts.ContactsPresenter
import com.melmeren.getresponse.ui.contacts.filter.AddFilterContract
import com.melmeren.getresponse.ui.contacts.filter.AddFilterPresenter
import com.melmeren.getresponse.ui.contacts.filter.steps.date.AddFilterDateContract
import com.melmeren.getresponse.ui.contacts.filter.steps.date.AddFilterDatePresenter
import com.melmeren.getresponse.ui.contacts.filter.steps.list.AddFilterListContract
import com.melmeren.getresponse.ui.contacts.filter.steps.list.AddFilterListPresenter
import com.melmeren.getresponse.ui.contacts.filter.steps.value.AddFilterValueContract
import com.melmeren.getresponse.ui.contacts.filter.steps.value.AddFilterValuePresenter
import com.melmeren.getresponse.ui.contacts.lists.all_contacts.AllContactListPresenter
import com.melmeren.getresponse.ui.contacts.lists.clicked.ClickedContactListPresenter
import com.melmeren.getresponse.ui.contacts.lists.lastSubscribed.LastSubscribedContactListPresenter
import com.melmeren.getresponse.ui.contacts.lists.opened.OpenedContactListPresenter
import com.melmeren.getresponse.ui.contacts.lists.selectedForSend.SelectedForSendContactListPresenter
import com.melmeren.getresponse.ui.contacts.lists.subscribed.SubscribedContactListPresenter
import com.melmeren.getresponse.ui.contacts.lists.subscribedInPeriod.SubscribedInPeriodContactListPresenter
import com.melmeren.getresponse.ui.contacts.lists.subscribedInTimeFrame.SubscribedInTimeFrameContactListPresenter
import com.melmeren.getresponse.ui.contacts.lists.webinars.WebinarContactListPresenter
import com.melmeren.getresponse.ui.files.FilesContract
import com.melmeren.getresponse.ui.files.FilesPresenter
import com.melmeren.getresponse.ui.files.addFile.AddFileContract
import com.melmeren.getresponse.ui.files.addFile.AddFilePresenter
import com.melmeren.getresponse.ui.forms.page.FormsPageContract
import com.melmeren.getresponse.ui.forms.page.FormsPagePresenter
import com.melmeren.getresponse.ui.imports.ImportsContract
import com.melmeren.getresponse.ui.imports.ImportsPresenter
import com.melmeren.getresponse.ui.imports.details.ImportDetailsContract
import com.melmeren.getresponse.ui.imports.details.ImportDetailsPresenter
import com.melmeren.getresponse.ui.landing_pages.page.LandingPagesPageContract
import com.melmeren.getresponse.ui.landing_pages.page.LandingPagesPagePresenter
import com.melmeren.getresponse.ui.newsletters.NewslettersPresenter
import com.melmeren.getresponse.ui.newsletters.page.newsletters.NewslettersPageContract
import com.melmeren.getresponse.ui.newsletters.page.newsletters.NewslettersPagePresenter
import com.melmeren.getresponse.ui.newsletters.page.split_tests.SplitTestsPageContract
import com.melmeren.getresponse.ui.newsletters.page.split_tests.SplitTestsPagePresenter
import com.melmeren.getresponse.ui.otherApps.OtherAppContract
import com.melmeren.getresponse.ui.otherApps.OtherAppPresenter
import com.melmeren.getresponse.ui.webinars.page.WebinarsPageContract
import com.melmeren.getresponse.ui.webinars.page.WebinarsPagePresenter
import org.koin.dsl.module

/**
 * Holds the presenter bindings as direct factory lambdas, each naming its constructor arguments.
 */
object GrModule {
    /**
     * module builds the registry once when ui is initialised; the lambdas below run later, once
     * per lookup.
     */
    val ui = module {
        // Bound to the contract type, so lookups must ask for AutofunnelsContract.Presenter, and a
        // lookup by the concrete class does not match this entry. dp.component1() casts the first
        // lookup parameter to the type the constructor expects. For example,
        // get<AutofunnelsContract.Presenter> { parametersOf(view) } passes view straight through
        // as the view argument.
        factory<AutofunnelsContract.Presenter> { dp ->
            AutofunnelsPresenter(allHelper = get(), view = dp.component1())
        }
        // Unlike the contract bindings, this entry and the next are keyed by the presenter class
        // itself, so callers must request BaseTabSearchPresenter or NewslettersPresenter directly.
        factory<BaseTabSearchPresenter> { dp ->
            BaseTabSearchPresenter(allHelper = get(), view = dp.component1())
        }
        factory<NewslettersPresenter> { dp ->
            NewslettersPresenter(allHelper = get(), view = dp.component1())
        }
        // Page presenters take their parent presenter, not a view, as the first lookup parameter.
        // The parent must therefore already exist before any page presenter is requested.
        factory<SplitTestsPageContract.Presenter> { dp ->
            SplitTestsPagePresenter(allHelper = get(), superPresenter = dp.component1())
        }
        factory<NewslettersPageContract.Presenter> { dp ->
            NewslettersPagePresenter(allHelper = get(), superPresenter = dp.component1())
        }
        factory<WorkflowsContract.Presenter> { dp ->
            WorkflowsPresenter(allHelper = get(), view = dp.component1())
        }
        factory<LandingPagesPageContract.Presenter> { dp ->
            LandingPagesPagePresenter(allHelper = get(), superPresenter = dp.component1())
        }
        factory<FormsPageContract.Presenter> { dp ->
            FormsPagePresenter(allHelper = get(), superPresenter = dp.component1())
        }
        factory<WebinarsPageContract.Presenter> { dp ->
            WebinarsPagePresenter(allHelper = get(), superPresenter = dp.component1())
        }
        factory<AutorespondersContract.Presenter> { dp ->
            AutorespondersPresenter(allHelper = get(), view = dp.component1())
        }
        // The contacts presenter takes the view. The contact-list presenters below are separate
        // entries that expect a parent presenter instead.
        factory<ContactsContract.Presenter> { dp ->
            ContactsPresenter(allHelper = get(), view = dp.component1())
        }
        // The nine contact-list presenters are keyed by class, and each takes the parent presenter
        // as its first lookup parameter. Each lookup builds a separate instance, even when the
        // same parent is passed again.
        factory<AllContactListPresenter> { dp ->
            AllContactListPresenter(allHelper = get(), superPresenter = dp.component1())
        }
        factory<WebinarContactListPresenter> { dp ->
            WebinarContactListPresenter(allHelper = get(), superPresenter = dp.component1())
        }
        factory<SubscribedContactListPresenter> { dp ->
            SubscribedContactListPresenter(allHelper = get(), superPresenter = dp.component1())
        }
        factory<OpenedContactListPresenter> { dp ->
            OpenedContactListPresenter(allHelper = get(), superPresenter = dp.component1())
        }
        factory<ClickedContactListPresenter> { dp ->
            ClickedContactListPresenter(allHelper = get(), superPresenter = dp.component1())
        }
        factory<LastSubscribedContactListPresenter> { dp ->
            LastSubscribedContactListPresenter(allHelper = get(), superPresenter = dp.component1())
        }
        factory<SubscribedInPeriodContactListPresenter> { dp ->
            SubscribedInPeriodContactListPresenter(allHelper = get(), superPresenter = dp.component1())
        }
        factory<SubscribedInTimeFrameContactListPresenter> { dp ->
            SubscribedInTimeFrameContactListPresenter(allHelper = get(), superPresenter = dp.component1())
        }
        factory<SelectedForSendContactListPresenter> { dp ->
            SelectedForSendContactListPresenter(allHelper = get(), superPresenter = dp.component1())
        }
        factory<BlogContract.Presenter> { dp ->
            BlogPresenter(allHelper = get(), view = dp.component1())
        }
        // Takes the parent autofunnels presenter as its first parameter, so a details presenter
        // can only be built when that presenter is available to pass in.
        factory<AutofunnelDetailsContract.Presenter> { dp ->
            AutofunnelDetailsPresenter(allHelper = get(), autofunnelsPresenter = dp.component1())
        }
        // Needs no parameters or container lookups, and any parameters passed are ignored.
        factory<OtherAppContract.Presenter> {
            OtherAppPresenter()
        }
        // The four filter presenters use no lookup parameters; both arguments come from the
        // container by type. userCamData must therefore be registered in a loaded module, or the
        // lookup fails.
        factory<AddFilterContract.Presenter> {
            AddFilterPresenter(allHelper = get(), userCamData = get())
        }
        factory<AddFilterDateContract.Presenter> {
            AddFilterDatePresenter(allHelper = get(), userCamData = get())
        }
        factory<AddFilterListContract.Presenter> {
            AddFilterListPresenter(allHelper = get(), userCamData = get())
        }
        factory<AddFilterValueContract.Presenter> {
            AddFilterValuePresenter(allHelper = get(), userCamData = get())
        }
        // The files, imports and add-file presenters follow the view-parameter pattern; import
        // details instead takes its parent presenter.
        factory<FilesContract.Presenter> { dp ->
            FilesPresenter(allHelper = get(), view = dp.component1())
        }
        factory<ImportsContract.Presenter> { dp ->
            ImportsPresenter(allHelper = get(), view = dp.component1())
        }
        factory<ImportDetailsContract.Presenter> { dp ->
            ImportDetailsPresenter(allHelper = get(), superPresenter = dp.component1())
        }
        // Like the rest, this is a factory, so reopening the add-file screen with a new view
        // parameter yields a new presenter rather than reusing the earlier one.
        factory<AddFileContract.Presenter> { dp ->
            AddFilePresenter(allHelper = get(), view = dp.component1())
        }
    }
}
