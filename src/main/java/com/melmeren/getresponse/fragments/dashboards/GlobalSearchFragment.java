/*
 * Provides a global search screen: each change of the query in the toolbar SearchView rebuilds a
 * list of result categories and hands it to GlobalSearchAdapter. The list combines one contact
 * category fetched from the server with categories that the newsletter, autoresponder, form,
 * landing page, webinar and automation managers build locally from the query. The query lives in
 * the filter field, which makeSearch updates before anything is published, and every open method
 * reads it to pass the current query on to the screen it opens. The contact request runs
 * asynchronously, and its result arrives in contactCallback, which rebuilds the whole category
 * list through setContacts. Non-blank queries are saved to the search history on submit, on stop
 * and when the fragment is shown again.
 */
package com.melmeren.getresponse.fragments.dashboards;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.exceptions.JudoException;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.adapters.base.SelectableRecyclerViewAdapter;
import com.melmeren.getresponse.adapters.dashboard.GlobalSearchAdapter;
import com.melmeren.getresponse.api.rest.models.Autoresponder;
import com.melmeren.getresponse.api.rest.models.Contact;
import com.melmeren.getresponse.api.rest.models.Form;
import com.melmeren.getresponse.api.rest.models.LandingPage;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.api.rest.models.Webinar;
import com.melmeren.getresponse.api.rest.models.Workflow;
import com.melmeren.getresponse.api.rest.utils.HeadersUtils;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.fragments.automation.WorkflowDetailsFragment_;
import com.melmeren.getresponse.fragments.autoresponders.details.AutoresponderDetailsFragment_;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.base.BaseFragment;
import com.melmeren.getresponse.fragments.contacts.details.ContactDetailsFragment_;
import com.melmeren.getresponse.fragments.forms.details.FormDetailsFragment_;
import com.melmeren.getresponse.fragments.landing_pages.details.LandingPageDetailsFragment_;
import com.melmeren.getresponse.fragments.newsletters.details.NewsletterDetailsFragment_;
import com.melmeren.getresponse.fragments.webinars.WebinarDetailsFragment_;
import com.melmeren.getresponse.managers.AutomationManager;
import com.melmeren.getresponse.managers.AutorespondersManager;
import com.melmeren.getresponse.managers.ContactsManager;
import com.melmeren.getresponse.managers.FormsManager;
import com.melmeren.getresponse.managers.LandingPagesManager;
import com.melmeren.getresponse.managers.NewslettersManager;
import com.melmeren.getresponse.managers.WebinarsManager;
import com.melmeren.getresponse.models.dashboard.GlobalSearchCategory;
import com.melmeren.getresponse.ui.automation.AutomationFragment;
import com.melmeren.getresponse.ui.autoresponders.AutorespondersFragment;
import com.melmeren.getresponse.ui.contacts.lists.all_contacts.AllContactListFragment;
import com.melmeren.getresponse.ui.forms.FormsFragment;
import com.melmeren.getresponse.ui.landing_pages.LandingPagesFragment;
import com.melmeren.getresponse.ui.newsletters.NewslettersFragment;
import com.melmeren.getresponse.ui.webinars.WebinarsFragment;
import com.melmeren.getresponse.utils.data.QueueUtils;
import com.melmeren.getresponse.utils.ui.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@GA("Global search")
@EFragment(R.layout.fragment_global_search)
@OptionsMenu(R.menu.global_search)
public class GlobalSearchFragment extends BaseAAFragment {

    /**
     * Size limit passed to QueueUtils.put whenever a query is added to the search history.
     */
    private static final int MAX_AUTOCOMPLETE_ITEMS = 6;

    /**
     * Current query, kept across recreation and changed only by makeSearch. init, initMenu and
     * every open method read it, and while it is empty contactCallback discards server results.
     */
    @InstanceState
    String filter = "";

    @InstanceState
    int contactsCount;

    @ViewById(com.melmeren.getresponse360.R.id.recyclerView)
    RecyclerView recyclerView;

    @ViewById(com.melmeren.getresponse360.R.id.emptyView)
    TextView emptyView;

    @Bean
    ContactsManager contactsManager;

    @Bean
    GlobalSearchAdapter globalSearchAdapter;

    @Bean
    AutomationManager automationManager;

    @Bean
    WebinarsManager webinarsManager;

    @Bean
    NewslettersManager newslettersManager;

    @Bean
    FormsManager formsManager;

    @Bean
    LandingPagesManager landingPagesManager;

    @Bean
    AutorespondersManager autorespondersManager;

    @SystemService
    InputMethodManager inputMethodManager;

    /**
     * Receives contact search results. The total count comes from the response headers rather than
     * from the list size, so the category can report more matches than were downloaded. A response
     * is dropped when the query has since been cleared, so a late reply cannot put contacts back
     * under an empty search box. Errors go to onError.
     */
    private Callback<List<Contact>> contactCallback = new Callback.Builder<List<Contact>>()
            .onSuccessWithAsyncResult((result, asyncResult1) -> {
                if (!filter.isEmpty()) {
                    setContacts(result, new HeadersUtils(asyncResult1.getHeaders()).getTotalCount());
                }
            }).onError(this::onError).build();

    private SearchView searchView;

    /**
     * Runs once the views are bound. It attaches the adapter and item spacing, hands the adapter
     * the restored filter, and switches between the list and the empty message as the adapter
     * reports empty or non-empty results.
     */
    @AfterViews
    protected void init() {
        recyclerView.setAdapter(globalSearchAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(
                new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.modules_margin)));
        // Picking a history entry sets it as the query with submit set to true. This goes through
        // onQueryTextChange, which starts a new search, and onQueryTextSubmit, which hides the
        // keyboard and saves the history.
        globalSearchAdapter.setOnAutoCompleteChangeListener(title -> {
            searchView.setQuery(title, true);
            analyticsUtils.sendClickUi(getScreenName(), "itemHistoryGlobalSearch");
        });

        globalSearchAdapter.setFilter(filter);
        emptyView.setText(R.string.we_cant_find_any_elements);
        globalSearchAdapter.setOnItemsChangeListener(new SelectableRecyclerViewAdapter.OnItemsChangeListener.EMPTY() {
            @Override
            public void onSearchEmpty() {
                showState(true);
            }

            @Override
            public void onNonEmpty(int count) {
                showState(false);
            }
        });
    }

    /**
     * Shows exactly one of the two views: the empty message or the result list.
     */
    private void showState(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onConnectCallbacks(CallbacksConnector callbacksConnector) {
        super.onConnectCallbacks(callbacksConnector);
        callbacksConnector.connectCallback(contactCallback);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The search view is set up only once data has been downloaded. Until then searchView
        // stays null and no search runs from the menu.
        if (data.isDataDownloaded()) {
            MenuItem globalSearchItem = menu.findItem(R.id.global_search);
            initMenu(globalSearchItem);
        }
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        // Detaches the query listener so the discarded SearchView no longer starts searches on
        // this fragment.
        if (searchView != null) {
            searchView.setOnQueryTextListener(null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Saves the current query each time the fragment becomes visible again.
        if (!hidden) {
            saveFilter();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        saveFilter();
    }

    private void onError(JudoException e) {
        // A failed contact request still republishes every category, with an empty contact list
        // and a total of 0, so the local categories keep showing.
        setContacts(new ArrayList<>(), 0);
    }

    /**
     * Expands the search item, puts the saved query into it and runs a first, non-animated search.
     * The query listener is attached only afterwards, so the setQuery call here does not trigger a
     * second search.
     */
    private void initMenu(MenuItem searchMenuItem) {
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setIconified(false);
        MenuItemCompat.expandActionView(searchMenuItem);
        searchView.setQuery(filter, false);
        searchView.requestFocus();
        makeSearch(filter, false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                // Only non-empty queries are saved. Returning false leaves the SearchView's
                // default submit handling in place.
                if (!filter.isEmpty()) {
                    saveFilter();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Text changes that arrive while the fragment is detached or hidden are ignored
                // and do not change filter.
                if (getActivity() != null && !isHidden()) {
                    makeSearch(newText, true);
                }
                return false;
            }
        });
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search item navigates back instead, and returning false keeps the
                // item expanded rather than letting it collapse.
                back();
                return false;
            }
        });
    }

    private void saveFilter() {
        // Blank or whitespace-only queries are skipped, but a non-blank query is stored as typed,
        // including any surrounding spaces.
        if (!filter.trim().isEmpty()) {
            QueueUtils.put(settings.globalSearchHistory(), filter, MAX_AUTOCOMPLETE_ITEMS);
        }
    }

    /**
     * Updates the field first because publishResults and the open methods read it. It then shows
     * the contact category at once, with an empty list, the flag set to true and a count of 0,
     * next to the local categories. Finally it requests matching contacts; the response replaces
     * that first list through setContacts.
     */
    private void makeSearch(String filter, boolean animate) {
        this.filter = filter;
        GlobalSearchCategory contactCategory = contactsManager.createContactCategoryItem(new ArrayList<>(), true, 0, this::openContacts, this::openContact);
        publishResults(animate, contactCategory);
        contactsManager.downloadContactsSearchCategory(filter, generateCallback(contactCallback));
    }

    /**
     * Builds the category list anew on every call: the contact category first when present, then
     * the local categories, all handed to the adapter with the current filter. This method reads
     * the field, not a parameter.
     */
    private void publishResults(boolean animate, GlobalSearchCategory contactCategory) {
        List<GlobalSearchCategory> categories = new ArrayList<>();
        if (contactCategory != null) {
            categories.add(contactCategory);
        }
        addLocalSearchCategory(filter, categories);
        globalSearchAdapter.replaceItems(categories, animate, filter);
    }

    /**
     * Each manager appends to the same list, so the order of these calls is the order on screen.
     * Automation adds two categories, workflows and automation messages, and its message items
     * open through the same openNewsletter that newsletters use.
     */
    private void addLocalSearchCategory(String filter, List<GlobalSearchCategory> categories) {
        newslettersManager.addLocalSearchCategory(filter, categories, this::openNewsletters, this::openNewsletter);
        autorespondersManager.addLocalSearchCategory(filter, categories, this::openAutoresponders, this::openAutoresponder);
        formsManager.addLocalSearchCategory(filter, categories, this::openForms, this::openForm);
        landingPagesManager.addLocalSearchCategory(filter, categories, this::openLandingPages, this::openLandingPage);
        webinarsManager.addLocalSearchCategory(filter, categories, this::openWebinars, this::openWebinar);
        automationManager.addLocalWorkflowSearchCategory(filter, categories, this::openAutomation, this::openWorkflow);
        automationManager.addLocalNewsletterSearchCategory(filter, categories, this::openAutomationMessages, this::openNewsletter);
    }

    private void setContacts(List<Contact> contacts, int contactsCount) {
        // Replaces the contact placeholder with the real results, passing false and the header
        // total, then republishes all categories with animation.
        GlobalSearchCategory contactCategory = contactsManager.createContactCategoryItem(contacts, false, contactsCount, this::openContacts, this::openContact);
        publishResults(true, contactCategory);
    }

    /**
     * Category handlers are the first callback of each category. They open the module's list
     * filtered by the current query and select its drawer entry; openContacts instead opens the
     * contact list animated, with no drawer selection.
     */
    private void openAutomation() {
        openMenu(AutomationFragment.create(filter), R.id.drawer_automation, "allWorkflowsGlobalSearch");
    }

    private void openAutomationMessages() {
        // Opens the same screen as openAutomation, with the extra argument 1 and its own analytics
        // label.
        openMenu(AutomationFragment.create(filter, 1), R.id.drawer_automation, "allAutomationMessagesGlobalSearch");
    }

    private void openWebinars() {
        openMenu(WebinarsFragment.create(filter), R.id.drawer_webinars, "allWebinarsGlobalSearch");
    }

    private void openContacts() {
        open(AllContactListFragment.create(true, filter), "allContactGlobalSearch", true);
    }

    private void openNewsletters() {
        openMenu(NewslettersFragment.create(filter), R.id.drawer_newsletters, "allNewsletterGlobalSearch");
    }

    private void openAutoresponders() {
        openMenu(AutorespondersFragment.create(filter), R.id.drawer_autoresponders, "allAutoresponderGlobalSearch");
    }

    private void openForms() {
        openMenu(FormsFragment.create(filter), R.id.drawer_forms, "allFormGlobalSearch");
    }

    private void openLandingPages() {
        openMenu(LandingPagesFragment.create(filter), R.id.drawer_landing_pages, "allLandingGlobalSearch");
    }

    /**
     * Item handlers open a details screen for the tapped element, animated, each with its own
     * analytics label.
     */
    private void openContact(Contact contact) {
        open(ContactDetailsFragment_.builder().contact(contact).wrapView(true).build(), "itemContactGlobalSearch", true);
    }

    private void openLandingPage(LandingPage landingPage) {
        open(LandingPageDetailsFragment_.builder().landingPage(landingPage).build(), "itemLandingGlobalSearch", true);
    }

    private void openForm(Form form) {
        open(FormDetailsFragment_.builder().form(form).build(), "itemFormGlobalSearch", true);
    }

    private void openNewsletter(Newsletter newsletter) {
        open(NewsletterDetailsFragment_.builder().newsletter(newsletter).build(), "itemNewsletterGlobalSearch", true);
    }

    private void openAutoresponder(Autoresponder autoresponder) {
        open(AutoresponderDetailsFragment_.builder().autoresponder(autoresponder).build(), "itemAutoresponderGlobalSearch", true);
    }

    private void openWebinar(Webinar webinar) {
        open(WebinarDetailsFragment_.builder().webinar(webinar).build(), "itemWebinarGlobalSearch", true);
    }

    private void openWorkflow(Workflow workflow) {
        open(WorkflowDetailsFragment_.builder().workflow(workflow).build(), "itemWorkflowGlobalSearch", true);
    }

    /**
     * Opens the screen without animation, then selects the drawer entry. Does nothing when
     * getMainActivity returns null.
     */
    private void openMenu(BaseFragment fragment, @IdRes int menuId, String ga) {
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            open(fragment, ga, false);
            mainActivity.getMenuFragment().selectMenuItem(menuId);
        }
    }

    /**
     * Logs the click under this screen's name before opening the fragment. Skipped entirely when
     * getMainActivity returns null.
     */
    private void open(BaseFragment fragment, String ga, boolean animate) {
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            analyticsUtils.sendClickUi(getScreenName(), ga);
            mainActivity.openFragment(fragment, animate);
        }
    }

}
