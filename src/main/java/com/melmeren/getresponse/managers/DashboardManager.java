/*
 * Decides which dashboard cards are shown, in what order, and which are hidden. Two persisted id
 * lists hold that state: a priority list, where each id's index is the active card's position, and
 * a list of inactive card ids. init loads both and adds any permitted card found in neither at its
 * default position. The getters then filter the fixed card catalogue by permission and by list
 * membership. saveItems overwrites both lists and reports the new order to analytics, while a
 * stored card count tells callers whether the catalogue has grown.
 */
package com.melmeren.getresponse.managers;

import android.content.Context;

import com.melmeren.getresponse.fragments.dashboards.items.AccountActivityView;
import com.melmeren.getresponse.fragments.dashboards.items.AutoresponderPinView;
import com.melmeren.getresponse.fragments.dashboards.items.BlogView;
import com.melmeren.getresponse.fragments.dashboards.items.CampaignSummaryView;
import com.melmeren.getresponse.fragments.dashboards.items.FormView;
import com.melmeren.getresponse.fragments.dashboards.items.LandingPageView;
import com.melmeren.getresponse.fragments.dashboards.items.LastMessageView;
import com.melmeren.getresponse.fragments.dashboards.items.LastSubscribersView;
import com.melmeren.getresponse.fragments.dashboards.items.ListGrowthView;
import com.melmeren.getresponse.fragments.dashboards.items.NextMessageView;
import com.melmeren.getresponse.models.dashboard.DashboardItem;
import com.melmeren.getresponse.models.dashboard.DashboardManagerItem;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.models.lists.DashboardInactiveList;
import com.melmeren.getresponse.models.lists.DashboardPriorityList;
import com.melmeren.getresponse.utils.PersistUtils;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class DashboardManager extends Manager {

    /**
     * Catalogue of every card. Its order fixes the order of getInactiveItems and of default
     * insertion, and its length is what the stored card count is compared against.
     */
    private static DashboardManagerItem[] allItems = new DashboardManagerItem[]{
            LastMessageView.item,
            ListGrowthView.item,
            CampaignSummaryView.item,
            NextMessageView.item,
            AutoresponderPinView.item,
            LandingPageView.item,
            FormView.item,
            LastSubscribersView.item,
            BlogView.item,
            AccountActivityView.item
    };

    @Bean
    protected AnalyticsUtils analyticsUtils;

    @RootContext
    protected Context context;

    private DashboardPriorityList priorityList;
    private DashboardInactiveList inactiveList;

    /**
     * Runs once after injection. permissionManager must already be set, because
     * prepareDefaultState asks each card whether it is permitted. Defaults added here stay in
     * memory only until saveItems writes them out.
     */
    @AfterInject
    public void init() {
        priorityList = PersistUtils.get(context, DashboardPriorityList.class);
        inactiveList = PersistUtils.get(context, DashboardInactiveList.class);
        prepareDefaultState();
    }

    /**
     * A missing count reads as 0, so a fresh install reports new items. For example, a stored 9
     * against the 10 catalogue entries gives true until updateDashboardItemCountInPreferences
     * stores 10.
     */
    public boolean hasNewDashboardItems() {
        return settings.dashboardCardsCount().getOr(0) < allItems.length;
    }

    public void updateDashboardItemCountInPreferences() {
        settings.dashboardCardsCount().put(allItems.length);
    }

    /**
     * Only ids present in the priority list pass getItems, so every index compared here is
     * non-negative, and the id at index 0 sorts first.
     */
    public List<DashboardManagerItem> getActiveItems() {
        List<DashboardManagerItem> items = getItems(priorityList);
        Collections.sort(items, (DashboardManagerItem item1, DashboardManagerItem item2) -> {
            Integer priorityA = getItemPriority(item1);
            Integer priorityB = getItemPriority(item2);
            return priorityA.compareTo(priorityB);
        });
        return items;
    }

    /**
     * These come back in catalogue order, not in the order stored in the inactive list.
     */
    public List<DashboardManagerItem> getInactiveItems() {
        return getItems(inactiveList);
    }

    /**
     * Both lists are rewritten in the given order, so a card's position in activeItems becomes its
     * new priority. One analytics event per active card carries its 1-based position; three cards
     * send "1", "2" and "3".
     */
    public void saveItems(List<DashboardManagerItem> activeItems, List<DashboardManagerItem> inactiveItems) {
        saveItem(activeItems, priorityList);
        saveItem(inactiveItems, inactiveList);

        int cardsPosition = 1;
        for (DashboardManagerItem activeItem : activeItems) {
            analyticsUtils.sendEvent("Dashboard Manager", GACategory.MANAGE_DASHBOARD, activeItem.getId(), Integer.toString(cardsPosition));
            cardsPosition++;
        }
    }

    public void removeAndSortItems(List<DashboardItem<?, ?>> items) {
        // Walks backwards so that removing an entry does not shift the indices still to be
        // visited. A card missing from the priority list gets index -1 and is dropped, which
        // removes inactive and unknown cards alike.
        for (int i = items.size() - 1; i >= 0; i--) {
            Integer priority = getItemPriority(items.get(i));
            if (priority < 0) {
                items.remove(i);
            }
        }
        Collections.sort(items, (DashboardItem<?, ?> item1, DashboardItem<?, ?> item2) -> {
            Integer priorityA = getItemPriority(item1);
            Integer priorityB = getItemPriority(item2);
            return priorityA.compareTo(priorityB);
        });
    }

    /**
     * The parameter shadows the field of the same name, so either stored list can be passed in.
     */
    private List<DashboardManagerItem> getItems(List<String> priorityList) {
        List<DashboardManagerItem> items = new ArrayList<>();
        for (DashboardManagerItem managerItem : getPermittedItems()) {
            if (priorityList.contains(managerItem.getId())) {
                items.add(managerItem);
            }
        }
        return items;
    }

    private List<DashboardManagerItem> getPermittedItems() {
        List<DashboardManagerItem> items = new ArrayList<>();
        for (DashboardManagerItem item : allItems) {
            if (item.isPermitted(permissionManager)) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Cards that are not yet permitted are skipped, so they are placed on a later init once they
     * become permitted. A card already in either list keeps the user's choice.
     */
    private void prepareDefaultState() {
        for (DashboardManagerItem item : getPermittedItems()) {
            if (!priorityList.contains(item.getId()) && !inactiveList.contains(item.getId())) {
                if (item.isItemDefaultActive()) {
                    // The insert index is clamped to the list size, so a default priority past the
                    // end appends. With 3 active ids and a default priority of 5, the id lands at
                    // index 3.
                    priorityList.add(Math.min(priorityList.size(), item.getDefaultPriority()), item.getId());
                } else {
                    inactiveList.add(Math.min(inactiveList.size(), item.getDefaultPriority()), item.getId());
                }
            }
        }
    }

    /**
     * destination is the live field itself, so clearing and refilling it also updates the
     * in-memory order the getters use before the list is written out.
     */
    private <T extends List<String> & Serializable> void saveItem(List<DashboardManagerItem> source, T destination) {
        destination.clear();
        for (DashboardManagerItem dashboardManagerItem : source) {
            destination.add(dashboardManagerItem.getId());
        }
        PersistUtils.save(context, destination);
    }

    /**
     * indexOf gives -1 for an id that is not in the priority list, and removeAndSortItems relies
     * on that to drop cards.
     */
    private Integer getItemPriority(DashboardManagerItem item) {
        return priorityList.indexOf(item.getId());
    }

    private Integer getItemPriority(DashboardItem<?, ?> item) {
        return priorityList.indexOf(item.getItemId());
    }
}
