/*
 * Turns screen requests from the UI into fragment or activity launches. Each open method builds a
 * fragment, through a generated builder or a create factory, passes it the model or options it
 * shows, and hands it to the Navigator with the back-stack flag. Intent methods start outside
 * activities, mostly through the Navigator. The sendFilterToContactList and
 * sendSelectedMessageToAutoresponderCreator methods find a fragment already held by the Navigator,
 * deliver a result to it and then go back. The !! assertion on that lookup throws when the
 * fragment is not there. The Context, Navigator and ToastUtils are shared by every method.
 */
package com.melmeren.getresponse.ui.navigation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.annotation.StringRes
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.Autoresponder
import com.melmeren.getresponse.api.rest.models.Contact
import com.melmeren.getresponse.api.rest.models.Form
import com.melmeren.getresponse.api.rest.models.LandingPage
import com.melmeren.getresponse.api.rest.models.Newsletter
import com.melmeren.getresponse.api.rest.models.SplitTest
import com.melmeren.getresponse.api.rest.models.Webinar
import com.melmeren.getresponse.api.rest.models.Workflow
import com.melmeren.getresponse.api.rest.models.autofunnel.Autofunnel
import com.melmeren.getresponse.api.rest.models.files.GRFileOrFolder
import com.melmeren.getresponse.api.rest.models.imports.Import
import com.melmeren.getresponse.fragments.automation.WorkflowDetailsFragment_
import com.melmeren.getresponse.fragments.autoresponders.add.Step1AutoresponderTimebasedFragment_
import com.melmeren.getresponse.fragments.autoresponders.add.Step2AutoresponderChooseNewsletterFragment_
import com.melmeren.getresponse.fragments.autoresponders.add.Step4AutoresponderSummaryFragment_
import com.melmeren.getresponse.fragments.autoresponders.details.AutoresponderDetailsFragment_
import com.melmeren.getresponse.fragments.contacts.add.AddContactFragment_
import com.melmeren.getresponse.fragments.contacts.details.ContactDetailsFragment_
import com.melmeren.getresponse.fragments.contacts.saved.SavedSearchesFragment_
import com.melmeren.getresponse.fragments.dashboards.DashboardFragment_
import com.melmeren.getresponse.fragments.forms.details.FormDetailsFragment_
import com.melmeren.getresponse.fragments.landing_pages.details.LandingPageDetailsFragment_
import com.melmeren.getresponse.fragments.newsletters.add_newsletter.Step1NewsletterHeaderFragment_
import com.melmeren.getresponse.fragments.newsletters.details.NewsletterDetailsFragment_
import com.melmeren.getresponse.fragments.newsletters.details.SplitTestDetailsFragment_
import com.melmeren.getresponse.fragments.web.WebViewFragment_
import com.melmeren.getresponse.fragments.webinars.WebinarDetailsFragment_
import com.melmeren.getresponse.models.NewslettersGroup
import com.melmeren.getresponse.models.filters.Filter
import com.melmeren.getresponse.ui.autofunnels.details.AutofunnelDetailsFragment
import com.melmeren.getresponse.ui.contacts.filter.AddFilterFragment
import com.melmeren.getresponse.ui.contacts.lists.all_contacts.AllContactListFragment
import com.melmeren.getresponse.ui.contacts.lists.base.HasContactFilter
import com.melmeren.getresponse.ui.files.FilesFragment
import com.melmeren.getresponse.ui.imports.ImportsFragment
import com.melmeren.getresponse.ui.imports.details.ImportDetailsFragment
import com.melmeren.getresponse.ui.newsletters.NewslettersFragment
import com.melmeren.getresponse.ui.otherApps.OtherAppFragment
import com.melmeren.getresponse.utils.android.ToastUtils
import com.melmeren.getresponse.utils.ui.AfterFabRevealAnimation
import java.io.Serializable
import java.util.HashSet

class GrNavigation(
        private val context: Context,
        private val navigator: Navigator,
        private val toastUtils: ToastUtils) {

    fun openDashboard() {
        val fragment = DashboardFragment_.builder()
                .build()
        // Passes false for addToBackStack, unlike every other fragment opened here.
        navigator.openFragment(fragment, false)
    }

    fun openNewsletterDetails(newsletter: Newsletter) {
        val fragment = NewsletterDetailsFragment_.builder()
                .newsletter(newsletter)
                .build()
        navigator.openFragment(fragment, true)
    }

    fun openAutoresponderCreator(startAnimationView: View) {
        val fragment = Step1AutoresponderTimebasedFragment_.builder()
                .previousViewRect(AfterFabRevealAnimation.getStartAnimationRect(startAnimationView))
                .build()
        navigator.openFragment(fragment, true)
    }

    fun openAutoresponderDetails(autoresponder: Autoresponder) {
        val fragment = AutoresponderDetailsFragment_.builder()
                .autoresponder(autoresponder)
                .build()
        navigator.openFragment(fragment, true)
    }

    fun openStep5AutoresponderSummary(autoresponder: Autoresponder) {
        val fragment = Step4AutoresponderSummaryFragment_.builder()
                .editAutoresponder(autoresponder)
                .build()
        navigator.openFragment(fragment, true)
    }

    fun openWebView(url: String, gaName: String, @StringRes title: Int) {
        // Resolves the resource through the Context and delegates, so both overloads build the
        // same fragment.
        val resolvedTitle = context.getString(title)
        openWebView(url, gaName, resolvedTitle)
    }

    fun openWebView(url: String, gaName: String, title: String) {
        val fragment = WebViewFragment_.builder()
                .url(url)
                .hardware(true)
                .gaName(gaName)
                .title(title)
                .build()
        navigator.openFragment(fragment, true)
    }

    fun openWorkflowDetails(workflow: Workflow) {
        val fragment = WorkflowDetailsFragment_.builder()
                .workflow(workflow)
                .build()
        navigator.openFragment(fragment, true)
    }

    fun openLandingPageDetails(landingPage: LandingPage) {
        val fragment = LandingPageDetailsFragment_.builder()
                .landingPage(landingPage)
                .build()
        navigator.openFragment(fragment, true)
    }

    fun openWebinarDetails(webinar: Webinar) {
        val fragment = WebinarDetailsFragment_.builder()
                .webinar(webinar)
                .build()
        navigator.openFragment(fragment, true)
    }

    fun openFormDetails(form: Form) {
        val fragment = FormDetailsFragment_.builder()
                .form(form)
                .build()
        navigator.openFragment(fragment, true)
    }

    fun share(textToShare: String) {
        // The chooser, titled with the share string, lets the user pick the receiving app. The
        // launch goes through the Context rather than the Navigator.
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_TEXT, textToShare)
        shareIntent.type = "text/plain"
        context.startActivity(Intent.createChooser(shareIntent, context.resources.getString(R.string.share)))
    }

    /**
     * All three parameters are optional. A null startAnimationView yields a null rectangle through
     * ?.let, so getStartAnimationRect is only called when a view is given.
     */
    fun openStep1Newsletter(newsletter: Newsletter? = null,
                                    contactsIds: HashSet<String>? = null,
                                    startAnimationView: View? = null) {

        val fragment = Step1NewsletterHeaderFragment_.builder()
                .previousViewRect(startAnimationView?.let(AfterFabRevealAnimation::getStartAnimationRect))
                .message(newsletter)
                .contactsIds(contactsIds)
                .build()
        navigator.openFragment(fragment, true)
    }

    fun openSplitTestDetails(splitTest: SplitTest) {
        val fragment = SplitTestDetailsFragment_.builder()
                .initialSplitTest(splitTest)
                .build()
        navigator.openFragment(fragment, true)
    }

    fun openEmailCreator(subject: String, body: String) {
        val sendIntent = Intent(Intent.ACTION_SEND)
        // The "message/rfc822" type limits the offered targets to apps that handle email messages.
        sendIntent.type = "message/rfc822"
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        sendIntent.putExtra(Intent.EXTRA_TEXT, body)

        try {
            navigator.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.send_email)))
        } catch (ex: ActivityNotFoundException) {
            toastUtils.showError(R.string.there_are_no_email_clients, true)
        }
    }

    fun sendSelectedMessageToAutoresponderCreator(newsletter: Newsletter) {
        // The lookup is keyed by the generated fragment's class. The !! throws
        // NullPointerException if that step is not currently held by the Navigator.
        val fragmentByTag = navigator.findFragmentByTag(Step2AutoresponderChooseNewsletterFragment_::class.java)
        fragmentByTag!!.setMessage(newsletter)
        // The message is set before going back, so the fragment already has it when it returns to
        // the screen.
        navigator.back()
    }

    fun sendFilterToContactList(filter: Filter, position: Int?) {
        // Looks up by interface, so whichever fragment implements HasContactFilter receives the
        // filter.
        val fragment = navigator.findFragmentByClass(HasContactFilter::class.java)!!
        // A position means an edit: position 2 calls replaceFilter(filter, 2). A null position
        // appends through addFilter.
        if (position != null) {
            fragment.replaceFilter(filter, position)
        } else fragment.addFilter(filter)
        // Returns to the list only after the filter has been applied.
        navigator.back()
    }

    fun openContactList(inSearchMode: Boolean) {
        val fragment = AllContactListFragment.create(inSearchMode)
        navigator.openFragment(fragment, true)
    }

    fun openAddContactWithRevealAnimation(view: View){
        val fragment = AddContactFragment_.builder()
                .previousViewRect(AfterFabRevealAnimation.getStartAnimationRect(view))
                .build()
        navigator.openFragment(fragment, true)
    }

    fun openSavedSearches() {
        val fragment = SavedSearchesFragment_.builder().
                build()
        navigator.openFragment(fragment, true)
    }

    /**
     * With both defaults null, the fragment is created with no existing filter and no position to
     * replace.
     */
    fun openContactFilter(filter: Filter? = null, position: Int? = null) {
        val fragment = AddFilterFragment.create(filter, position)
        navigator.openFragment(fragment,true)
    }

    fun openContactDefails(contact: Contact) {
        val fragment = ContactDetailsFragment_.builder()
                .contact(contact)
                .wrapView(true)
                .build()
        navigator.openFragment(fragment,true)
    }

    /**
     * The defaults open the list with an empty filter text, tab 0, no contact ids, no group and
     * outside autoresponder creation.
     */
    fun openNewsletterList(
            filter: String = "",
            selectedTab: Int = 0,
            contactsIds: HashSet<String>? = null,
            newslettersGroup: NewslettersGroup? = null,
            isAutoresponderCreator: Boolean = false) {

        val fragment = NewslettersFragment.create(
                filter,
                selectedTab,
                contactsIds,
                newslettersGroup,
                isAutoresponderCreator)
        navigator.openFragment(fragment,true)
    }

    fun openAutofunnelDetails(autofunnel: Autofunnel) {
        val fragment = AutofunnelDetailsFragment.create(autofunnel)
        navigator.openFragment(fragment,true)
    }

    fun openOtherApps() {
        val fragment = OtherAppFragment()
        navigator.openFragment(fragment,true)
    }

    fun openImports() {
        val fragment = ImportsFragment()
        navigator.openFragment(fragment,true)
    }

    fun openApp(packageName: String) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launchable activity. In that case nothing is started and no message is shown.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
        launchIntent?.let {
            navigator.startActivity(it)
        }
    }

    fun openDeepLink(deepLink: String) {
        // Uri.parse does not validate the string. The resulting intent goes to whichever activity
        // handles ACTION_VIEW for it.
        navigator.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)))
    }

    fun openAppOnGooglePlay(packageName: String) {
        try {
            // Tries the market: scheme first, which the store app handles.
            navigator.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            navigator.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    fun openFiles(folder: GRFileOrFolder.Folder?=null) {
        val fragment = FilesFragment.create(folder)
        navigator.openFragment(fragment,true)
    }

    fun openFile(uri: Uri) {
        navigator.startActivity(Intent(Intent.ACTION_VIEW, uri).apply {
            // Gives the receiving app read access to the URI, which it needs when the URI points
            // into this app's content provider.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        })
    }

    fun sendCancelToAddFilter() {
        // Forwards the cancel to the open AddFilterFragment, which must exist, or !! throws.
        // Unlike the send methods above, no back() is called here.
        navigator.findFragmentByClass(AddFilterFragment::class.java)!!.onCancel()
    }

    fun sendAcceptToAddFilter(value: Serializable?) {
        // Passes the chosen value, possibly null, to the open AddFilterFragment. The same !! rule
        // applies.
        navigator.findFragmentByClass(AddFilterFragment::class.java)!!.onItemClicked(value)
    }

    fun back() {
        navigator.back()
    }

    /**
     * Uses the fragment's create factory and adds the screen to the back stack like the other
     * detail screens.
     */
    fun openImportDetails(import: Import) {
        val fragment = ImportDetailsFragment.create(import)
        navigator.openFragment(fragment,true)
    }

}
