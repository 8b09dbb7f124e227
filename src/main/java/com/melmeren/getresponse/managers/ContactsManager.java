/*
 * Serves contact data to the dashboard and global search: subscriber counts per campaign read from
 * cached summary statistics, the latest contacts of the current campaign, and a name-or-email
 * contact search whose results become a search category. Search is gated on the
 * read/search_contacts permission both when fetching results and when building the category. It
 * also holds a map of first-open flags per date operator that starts with every flag true.
 */
package com.melmeren.getresponse.managers;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.GetResponseRestApi;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.api.rest.models.Contact;
import com.melmeren.getresponse.api.rest.models.contacts.SearchEnvelope;
import com.melmeren.getresponse.api.rest.models.sort.SortBy;
import com.melmeren.getresponse.api.rest.models.sort.SortOrder;
import com.melmeren.getresponse.api.rest.models.statistics.StatisticsSummary;
import com.melmeren.getresponse.data.DataContainer;
import com.melmeren.getresponse.data.contacts.SearchBuilder;
import com.melmeren.getresponse.models.DateOperatorType;
import com.melmeren.getresponse.models.Pager;
import com.melmeren.getresponse.models.dashboard.GlobalSearchCategory;
import com.melmeren.getresponse.models.dashboard.GlobalSearchItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class ContactsManager extends Manager {

    /**
     * Page size for global contact search; it sets the limit of globalSearchPager.
     */
    private static final int GLOBAL_SEARCH_CONTACT_LIMIT = 15;

    @Bean
    CampaignsManager campaignsManager;

    private Pager globalSearchPager = new Pager(GLOBAL_SEARCH_CONTACT_LIMIT);

    private Map<DateOperatorType, Boolean> contactsFirstOpenMap = new HashMap<>();

    @Bean
    DataContainer dataContainer;

    /**
     * Runs once the injected fields are set and puts true for every DateOperatorType;
     * getContactsFirstOpenMap hands out this live map, not a copy.
     */
    @AfterInject
    void prepareAdapters() {
        for (DateOperatorType type : DateOperatorType.values()) {
            contactsFirstOpenMap.put(type, true);
        }
    }

    public int getContactAmountForCurrentCampaign() {
        int amount;
        // With no campaign selected the count is 0, not a sum over all campaigns.
        if (dataContainer.getCurrentCampaign().isSet()) {
            Campaign campaign = dataContainer.getCurrentCampaign().get();
            amount = getContactAmount(campaign);
        } else {
            amount = 0;
        }
        return amount;
    }

    public int getContactAmount(Campaign campaign) {
        // Reads the summary map the data container already holds; no request is made here.
        Map<String, StatisticsSummary> summaries = data.getSummaryStatisticsObserver().get();
        return getContactAmountFromSummary(campaign, summaries);
    }

    public int getContactAmountFromSummary(Campaign campaign, Map<String, StatisticsSummary> summaries) {
        if (summaries == null) {
            return 0;
        }

        // The all-campaigns value sums totalSubscribers over every summary, so summaries of 10 and
        // 5 give 15. Any other campaign is looked up by its id, and an id missing from the map
        // yields 0, as a null map does.
        if (campaign.equals(CampaignsManager.Companion.getAllCampaigns())) {
            int amount = 0;
            for (Map.Entry<String, StatisticsSummary> entry : summaries.entrySet()) {
                amount += entry.getValue().getTotalSubscribers();
            }
            return amount;
        } else if (summaries.containsKey(campaign.getId())) {
            return summaries.get(campaign.getId()).getTotalSubscribers();
        } else {
            return 0;
        }
    }

    public Map<DateOperatorType, Boolean> getContactsFirstOpenMap() {
        return contactsFirstOpenMap;
    }

    public void getLastContacts(int count, Callback<List<Contact>> callback) {
        GetResponseRestApi api = connection.getApi();
        // The campaign comes from getCurrentCampaignRestId, so the result follows whichever
        // campaign is current at call time.
        api.contacts(getCurrentCampaignRestId(), count, callback);
    }

    public void downloadContactsSearchCategory(String phrase, Callback<List<Contact>> callback) {
        if (hasPermissionToSearch()) {
            // An empty phrase sends no request and leaves the callback uncalled; only a missing
            // permission answers at once with an empty list.
            if (phrase.length() > 0) {
                // Matches name or email within the currently selected campaigns, taking the
                // pager's page of up to 15 results sorted by name ascending.
                SearchEnvelope searchEnvelope = SearchBuilder.nameOrEmail(phrase, campaignsManager.getCurrentCampaigns()).build();
                connection.getApi().searchContacts(searchEnvelope, globalSearchPager.getPage(), globalSearchPager.getLimit(),
                        SortBy.NAME, SortOrder.ASC, callback);
            }
        } else {
            putValueToCallback(callback, new ArrayList<>());
        }
    }

    private boolean hasPermissionToSearch() {
        return permissionManager.isGranted("read/search_contacts");
    }

    public GlobalSearchCategory createContactCategoryItem(List<Contact> results, boolean isLoading, int totalCount,
                                                          GlobalSearchCategory.OpenAllMatches openAllMatches,
                                                          GlobalSearchItem.OpenItemListener<Contact> openItemListener) {
        if (hasPermissionToSearch()) {
            List<GlobalSearchItem> items = Stream.of(results).map(contact ->
                    new GlobalSearchItem.ContactsItem(contact.getId(),
                            contact.getName() != null && !contact.getName().isEmpty() ? contact.getName() : contact.getEmail(),
                            contact.getEmail(), contact, openItemListener)).collect(Collectors.toList());

            // totalCount is kept apart from items, so the category can report more matches than
            // this page holds.
            return new ContactsCategory(context.getString(R.string.contacts), items, isLoading, totalCount, openAllMatches);
        } else {
            return null;
        }
    }

    private class ContactsCategory extends GlobalSearchCategory {
        private final int totalCount;

        ContactsCategory(String label, List<GlobalSearchItem> items, boolean isLoadInProgress, int totalCount,
                         OpenAllMatches openAllMatches) {
            super(label, items, isLoadInProgress, openAllMatches);
            this.totalCount = totalCount;
        }

        @Override
        public int getItemsCount() {
            // Reports the count the caller supplied instead of the size of the item list.
            return totalCount;
        }

        @Override
        public boolean isVisible() {
            // The category stays visible while a load is running even with no items, so the
            // section does not vanish during a search.
            return !getItems().isEmpty() || isLoadInProgress();
        }
    }
}
